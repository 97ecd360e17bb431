/*
 * Shows a fixed-size window of eight buttons, each of which plays one clip held by the shared
 * EthoSounds instance. The constructor places the window relative to its parent and fetches the
 * sound holder, then jbInit builds, wires and displays the buttons. Each click handler reads one
 * clip field from that holder when clicked and plays it, or shows a warning dialog when that field
 * is null.
 */
package melladex;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

public class HelpSoundFrame extends JFrame
{
    /**
     * Stays null when the constructor receives a null parent.
     */
    JFrame			parent;
    /**
     * Fetched once in the constructor; the handlers read its clip fields on every click rather
     * than keeping their own references.
     */
    EthoSounds     sound;

    JPanel jPanel1 = new JPanel();
    XYLayout xYLayout1 = new XYLayout();
    JPanel jPanel2 = new JPanel();
    TitledBorder titledBorder1;
    JButton jButtonDeleteEntry = new JButton();
    JButton jButtonWrongKey = new JButton();
    JButton jButtonKeyEntered = new JButton();
    JButton jButtonAssayStart = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton jButtonATimePassage = new JButton();
    JButton jButtonEventNotPredicted = new JButton();
    JButton jButtonEventPredicted = new JButton();
    JButton jButtonSuccess = new JButton();

    /**
     * Builds and immediately displays the frame, because jbInit ends by packing and showing it.
     */
    public HelpSoundFrame(JFrame parent)
    {
       if (parent != null)
       {
            // Offsets the window 20 pixels right of and below the parent's top-left corner; with a
            // null parent the frame keeps its default location.
            setLocation(parent.getX()+20,parent.getY()+20);
            this.parent = parent;
	   }

       // Assigned before jbInit because jbInit makes the window visible, and clicks from then on
       // read this field.
       sound = EthoSounds.getInstance();

	   try
	   {
            jbInit();
       }
	   catch (Exception e)
       {
            // A failure is only printed and construction still completes, so the frame may be left
            // partly built or never shown.
            e.printStackTrace();
       }
	}

    private void jbInit() throws Exception
    {
	   setTitle(" Etho sounds");
	   // A 2-pixel grey line border with a caption, applied to the panel holding the buttons.
	   titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2),
       " Press buttons to play corresponding sound ");
	   titledBorder1.setTitleColor(Constants.LABEL_BLUE);
	   jPanel1.setLayout(xYLayout1);
	   jPanel2.setBackground(new Color(200, 200, 220));
	   jPanel2.setBorder(titledBorder1);
	   jPanel2.setLayout(flowLayout1);
	   // Every button gets this same background, font, 140x22 preferred size, margin and
	   // suppressed focus ring, so FlowLayout gives them equal cells.
	   jButtonDeleteEntry.setBackground(new Color(170, 170, 200));
	   jButtonDeleteEntry.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	   jButtonDeleteEntry.setPreferredSize(new Dimension(140, 22));
	   jButtonDeleteEntry.setFocusPainted(false);
	   jButtonDeleteEntry.setMargin(new Insets(2, 6, 2, 6));
	   // This is the only button given a mnemonic.
	   jButtonDeleteEntry.setMnemonic('0');
	   jButtonDeleteEntry.setText("Delete Last Entry");
	   jButtonDeleteEntry.addActionListener(new java.awt.event.ActionListener()
	   {
            public void actionPerformed(ActionEvent e)
            {
              jButtonDeleteEntry_actionPerformed(e);
            }
       });
	   jButtonWrongKey.setBackground(new Color(170, 170, 200));
	   jButtonWrongKey.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	   jButtonWrongKey.setPreferredSize(new Dimension(140, 22));
	   jButtonWrongKey.setFocusPainted(false);
	   jButtonWrongKey.setMargin(new Insets(2, 6, 2, 6));
	   jButtonWrongKey.setText("Wrong Key Pressed");
	   jButtonWrongKey.addActionListener(new java.awt.event.ActionListener()
	   {
             public void actionPerformed(ActionEvent e)
             {
                jButtonWrongKey_actionPerformed(e);
             }
       });
	   jButtonKeyEntered.setBackground(new Color(170, 170, 200));
	   jButtonKeyEntered.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	   jButtonKeyEntered.setPreferredSize(new Dimension(140, 22));
	   jButtonKeyEntered.setFocusPainted(false);
	   jButtonKeyEntered.setMargin(new Insets(2, 6, 2, 6));
	   jButtonKeyEntered.setText("Keystroke Registered");
	   jButtonKeyEntered.addActionListener(new java.awt.event.ActionListener()
	   {
            public void actionPerformed(ActionEvent e)
            {
              jButtonKeyEntered_actionPerformed(e);
            }
       });
	   jButtonAssayStart.setBackground(new Color(170, 170, 200));
	   jButtonAssayStart.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	   jButtonAssayStart.setPreferredSize(new Dimension(140, 22));
	   jButtonAssayStart.setFocusPainted(false);
	   jButtonAssayStart.setMargin(new Insets(2, 6, 2, 6));
	   jButtonAssayStart.setText("Assay Start");
	   jButtonAssayStart.addActionListener(new java.awt.event.ActionListener()
	   {
            public void actionPerformed(ActionEvent e)
            {
              jButtonAssayStart_actionPerformed(e);
            }
       });
	   jButtonATimePassage.setBackground(new Color(170, 170, 200));
	   jButtonATimePassage.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	   jButtonATimePassage.setPreferredSize(new Dimension(140, 22));
	   jButtonATimePassage.setFocusPainted(false);
	   jButtonATimePassage.setMargin(new Insets(2, 6, 2, 6));
	   jButtonATimePassage.setText("Time Passage");
	   jButtonATimePassage.addActionListener(new java.awt.event.ActionListener()
	   {
            public void actionPerformed(ActionEvent e)
            {
              jButtonATimePassage_actionPerformed(e);
            }
       });
	   jButtonEventNotPredicted.setBackground(new Color(170, 170, 200));
	   jButtonEventNotPredicted.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	   jButtonEventNotPredicted.setPreferredSize(new Dimension(140, 22));
	   jButtonEventNotPredicted.setFocusPainted(false);
	   jButtonEventNotPredicted.setMargin(new Insets(2, 6, 2, 6));
	   jButtonEventNotPredicted.setText("Event Not Predicted");
	   jButtonEventNotPredicted.addActionListener(new java.awt.event.ActionListener()
	   {
            public void actionPerformed(ActionEvent e)
            {
              jButtonEventNotPredicted_actionPerformed(e);
            }
       });
	   jButtonEventPredicted.setBackground(new Color(170, 170, 200));
	   jButtonEventPredicted.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	   jButtonEventPredicted.setPreferredSize(new Dimension(140, 22));
	   jButtonEventPredicted.setFocusPainted(false);
	   jButtonEventPredicted.setMargin(new Insets(2, 6, 2, 6));
	   jButtonEventPredicted.setText("Event Predicted");
	   jButtonEventPredicted.addActionListener(new java.awt.event.ActionListener()
	   {
            public void actionPerformed(ActionEvent e)
            {
              jButtonEventPredicted_actionPerformed(e);
            }
       });
	   jButtonSuccess.setBackground(new Color(170, 170, 200));
	   jButtonSuccess.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	   jButtonSuccess.setPreferredSize(new Dimension(140, 22));
	   jButtonSuccess.setFocusPainted(false);
	   jButtonSuccess.setMargin(new Insets(2, 6, 2, 6));
	   jButtonSuccess.setText("Success (various)");
	   jButtonSuccess.addActionListener(new java.awt.event.ActionListener()
	   {
            public void actionPerformed(ActionEvent e)
            {
              jButtonSuccess_actionPerformed(e);
            }
       });
	   getContentPane().setBackground(new Color(200, 200, 220));
	   // Closing disposes only this frame and leaves the parent window and the application
	   // running.
	   setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	   setResizable(false);
	   jPanel1.setBackground(new Color(200, 200, 220));
	   getContentPane().add(jPanel1, BorderLayout.CENTER);
	   // The XY constraints pin the button panel at (2, 3) with a size of 313x137. With 140-pixel
	   // buttons and FlowLayout's default 5-pixel gaps, three per row would need 440 pixels, so
	   // the buttons wrap two per row into four rows.
	   jPanel1.add(jPanel2, new XYConstraints(2, 3, 313, 137));
	   // The order of these add calls, not the order in which the buttons were configured above,
	   // sets their layout order: left to right, then down.
	   jPanel2.add(jButtonAssayStart, null);
	   jPanel2.add(jButtonATimePassage, null);
	   jPanel2.add(jButtonKeyEntered, null);
	   jPanel2.add(jButtonWrongKey, null);
	   jPanel2.add(jButtonDeleteEntry, null);
	   jPanel2.add(jButtonSuccess, null);
	   jPanel2.add(jButtonEventPredicted, null);
	   jPanel2.add(jButtonEventNotPredicted, null);
	   // pack sizes the frame to its preferred size before show makes it visible; the frame is not
	   // resizable, so this size is final.
	   pack();
	   show();
    }

    /**
     * Shared fallback for every handler below whenever the clip it needs is null.
     */
    private void showNotFound()
    {
	   // With a null parent the dialog is centred on the screen.
	   JOptionPane.showMessageDialog(null,"Not found",null,JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Delete Last Entry plays the rewind clip.
     */
    void jButtonDeleteEntry_actionPerformed(ActionEvent e)
    {
        if (sound.rewind != null)
		     sound.rewind.play();
	    else
		     showNotFound();
    }

    /**
     * Assay Start plays the ping clip, the same clip the Success button plays.
     */
    void jButtonAssayStart_actionPerformed(ActionEvent e)
    {
        if (sound.ping != null)
		sound.ping.play();
           else
           showNotFound();

    }

    /**
     * Keystroke Registered plays the click clip.
     */
    void jButtonKeyEntered_actionPerformed(ActionEvent e)
    {
	   if (sound.click != null)
	   sound.click.play();
	   else
          showNotFound();
    }

    /**
     * Wrong Key Pressed plays the bonk clip.
     */
    void jButtonWrongKey_actionPerformed(ActionEvent e)
    {
	   if (sound.bonk != null)
	   sound.bonk.play();

	   else
	   showNotFound();
    }

    /**
     * Event Predicted plays the bebing clip.
     */
    void jButtonEventPredicted_actionPerformed(ActionEvent e)
    {
        if (sound.bebing != null)
           sound.bebing.play();
           else
            showNotFound();
    }

    /**
     * Event Not Predicted plays the plop clip.
     */
    void jButtonEventNotPredicted_actionPerformed(ActionEvent e)
    {
	   if (sound.plop != null)
	   sound.plop.play();
           else
	   showNotFound();
    }

    /**
     * Time Passage plays the whoosh clip.
     */
    void jButtonATimePassage_actionPerformed(ActionEvent e)
    {
	   if (sound.whoosh != null)
	   sound.whoosh.play();
           else
	   showNotFound();

    }

    /**
     * Success plays ping, so it sounds the same as Assay Start and reports a missing clip in the
     * same case.
     */
    void jButtonSuccess_actionPerformed(ActionEvent e)
    {
	   if (sound.ping != null)
	   sound.ping.play();

	   else
	   showNotFound();
    }
}
