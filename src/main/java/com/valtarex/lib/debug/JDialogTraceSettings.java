/*
 * Shows a Swing dialog, modal or modeless, that edits trace settings kept in one static Properties
 * object shared by every instance. The constructor builds the components through initComponents,
 * puts three localized entries in the filter combo box, and sets each checkbox, text field and
 * combo selection from the shared properties. Any absent key falls back to a default.
 * okActionPerformed calls onSave, which writes the control states back into the same properties,
 * passes them to Trace.startLogging and disposes the dialog; cancelActionPerformed reaches
 * onClose, which only disposes. All keys, values and resource names come from an index-addressed
 * string table filled at class initialization.
 */
package com.valtarex.lib.debug;

import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class JDialogTraceSettings extends JDialog {
    /**
     * Computed once during class initialization with the same two helpers as the string table;
     * being declared first, it is filled before the table and the static block run.
     */
    public static final String CNAME = decodeString(toXorCharArray(""));
    /**
     * Shared resource lookup assigned in the static block; every label, button text, border title
     * and combo entry is fetched through it by key.
     */
    static ResourceManager res;
    /**
     * Each of the six layouts is installed on exactly one panel in initComponents; the numbering
     * does not follow the order in which panels appear.
     */
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanelButtons = new JPanel();
    JPanel jPanelFilters = new JPanel();
    JPanel jPanelOutputFields = new JPanel();
    JPanel jPanelDestination = new JPanel();
    JButton jButtonCancel = new JButton();
    JButton jButtonOK = new JButton();
    JCheckBox jCheckBoxContext = new JCheckBox();
    JCheckBox jCheckBoxTime = new JCheckBox();
    /**
     * Root panel placed in the content pane: destination and output fields sit side by side on row
     * 0, then debug levels, filters and buttons fill rows 1 to 3, each spanning both columns.
     */
    JPanel panel1 = new JPanel();
    JCheckBox jCheckBoxDate = new JCheckBox();
    JCheckBox jCheckBoxAppendFile = new JCheckBox();
    JCheckBox jCheckBoxOutputFile = new JCheckBox();
    JCheckBox jCheckBoxOutputConsole = new JCheckBox();
    JTextField jTextFieldMessage = new JTextField();
    JTextField jTextFieldContext = new JTextField();
    /**
     * Holds the context width as free text; onSave stores it exactly as typed.
     */
    JTextField jTextFieldContextWidth = new JTextField();
    JLabel jLabelMessage = new JLabel();
    JLabel jLabelContext = new JLabel();
    JLabel jLabelFilter = new JLabel();
    JLabel jLabelContextWidth = new JLabel();
    /**
     * Raw JComboBox whose items are the localized strings added in the constructor; onSave casts
     * the selection back to String.
     */
    JComboBox jComboBoxFilter = new JComboBox<>();
    JPanel jPanelDebugLevel = new JPanel();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    /**
     * The four titled borders stay null until initComponents creates them.
     */
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    JCheckBox jCheckBoxInfo = new JCheckBox();
    JCheckBox jCheckBoxError = new JCheckBox();
    JCheckBox jCheckBoxStack = new JCheckBox();
    /**
     * One Properties object created empty in the static block and shared by all instances; the
     * constructor only reads it and onSave only writes it, so values saved by one dialog are what
     * the next dialog opens with.
     */
    static Properties m_propertiesTrace;
    /**
     * Order matters: initComponents must run first because it creates the texts, borders and
     * listeners, and the combo must already hold its three items before setSelectedIndex can pick
     * index 1 or 2.
     */
    public JDialogTraceSettings( Frame frame, String title, boolean modal ) {
        super( frame, title, modal );
        // Any exception during setup is caught and printed, so construction never fails; the
        // dialog is then left partly filled and pack() is skipped.
        try {
            initComponents();
            // The first addItem on the empty combo also selects that item, so the filter listener
            // registered in initComponents already receives an action event here.
            jComboBoxFilter.addItem( res.getString( strings[76] ) );
            jComboBoxFilter.addItem( res.getString( strings[72] ) );
            jComboBoxFilter.addItem( res.getString( strings[78] ) );
            //
            // set checkboxes based on our properties
            //
            Boolean toConsole = new Boolean(
                m_propertiesTrace.getProperty(
                    strings[82], strings[58] )
                    .trim() );
            // new Boolean(String) is true only for text equal to "true" ignoring case, so after
            // trim a stored " TRUE " checks the box and any other text clears it; an absent key
            // uses the second getProperty argument.
            jCheckBoxOutputConsole.setSelected( toConsole.booleanValue() );
            Boolean toFile = new Boolean(
                m_propertiesTrace.getProperty(
                    strings[66], strings[61] )
                    .trim() );
            jCheckBoxOutputFile.setSelected( toFile.booleanValue() );
            Boolean toAppend = new Boolean(
                m_propertiesTrace.getProperty(
                    strings[56], strings[81] )
                    .trim() );
            jCheckBoxAppendFile.setSelected( toAppend.booleanValue() );
            //
            // set checkboxs for debug levels
            //
            Boolean showInfo = new Boolean(
                m_propertiesTrace.getProperty(
                    strings[73], strings[67] )
                    .trim() );
            // The three debug level boxes use the same trimmed, case-insensitive true test, each
            // with its own default from the table.
            jCheckBoxInfo.setSelected( showInfo.booleanValue() );
            Boolean showError = new Boolean(
                m_propertiesTrace.getProperty(
                    strings[59], strings[60] )
                    .trim() );
            jCheckBoxError.setSelected( showError.booleanValue() );
            Boolean showStack = new Boolean(
                m_propertiesTrace.getProperty(
                    strings[68], strings[77] )
                    .trim() );
            jCheckBoxStack.setSelected( showStack.booleanValue() );
            //
            // check checkboxes from our trace config
            //
            String contextWidth =   m_propertiesTrace.getProperty(
                strings[74], "" ).trim();
            // Unlike the width, this value falls back to a table entry rather than to an empty
            // string, and it is searched below for three tokens.
            String contextFields = m_propertiesTrace.getProperty(
                strings[63], strings[57] ).trim();
            // Replaces the text initComponents set, so an absent width key leaves the field blank.
            jTextFieldContextWidth.setText( contextWidth );
            //
            // check date time checbox
            //
            if( contextFields.indexOf( strings[64] ) != -1 ) {
                jCheckBoxDate.setSelected( true );
            }
            else
                jCheckBoxDate.setSelected( false );
            // Each of the three checks is a plain substring search, so the tokens may appear in
            // any order and with any separator between them.
            if( contextFields.indexOf( strings[69] ) != -1 ) {
                jCheckBoxTime.setSelected( true  );
            }
            else
                jCheckBoxTime.setSelected( false );
            //
            // check the context messages
            //
            if( contextFields.indexOf( strings[62] ) != -1 ) {
                jCheckBoxContext.setSelected( true );
            }
            else
                jCheckBoxContext.setSelected( false );
            //
            // set combobox from our trace config
            //
            String filterComboSelect = m_propertiesTrace.getProperty(
                strings[70], strings[79] ).trim();
            // The stored text is matched ignoring case: one table value selects index 1, another
            // selects index 2, and any other text selects index 0; for example a saved value
            // differing only in letter case still selects index 1.
            boolean selectSecond = filterComboSelect.equalsIgnoreCase( strings[71] );
            if( selectSecond )
                jComboBoxFilter.setSelectedIndex( 1 );
            if( !selectSecond ) {
                boolean selectThird = filterComboSelect.equalsIgnoreCase( strings[65] );
                if( selectThird )
                    jComboBoxFilter.setSelectedIndex( 2 );
                if( !selectThird )
                    jComboBoxFilter.setSelectedIndex( 0 );
            }
            //
            // get our filter text from our trace config
            //
            String filterContext = m_propertiesTrace.getProperty(
                strings[75], "" ).trim();
            // Filter texts default to empty and are trimmed, so surrounding spaces stored by
            // onSave are dropped when the dialog opens again.
            jTextFieldContext.setText( filterContext );
            String filterMessage = m_propertiesTrace.getProperty(
                strings[80], "" ).trim();
            jTextFieldMessage.setText( filterMessage );
            // Runs after all texts are set, so their lengths count toward the preferred size the
            // dialog is packed to.
            pack();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    /**
     * Owner-less, untitled and modeless; initComponents still replaces the empty title from the
     * resources.
     */
    public JDialogTraceSettings() {
        this( null, "", false );
    }

    /**
     * Component initialization.
     */
    void initComponents() throws Exception {
        // Three etched borders share the same highlight and shadow colors; the fourth starts
        // untitled and gets its title later in this method.
        titledBorder1 = new TitledBorder( BorderFactory.createEtchedBorder(
            Color.white, new Color( 134, 134, 134 ) ),
                res.getString( strings[47] ) );
        titledBorder2 = new TitledBorder( BorderFactory.createEtchedBorder(
            Color.white, new Color( 134, 134, 134 ) ),
                res.getString( strings[51] ) );
        titledBorder3 = new TitledBorder( BorderFactory.createEtchedBorder(
            Color.white, new Color( 134, 134, 134 ) ),
                res.getString( strings[44] ) );
        titledBorder4 = new TitledBorder( "" );
        jPanelButtons.setLayout( gridBagLayout1 );
        jPanelFilters.setLayout( gridBagLayout2 );
        jPanelFilters.setBorder( titledBorder3 );
        jPanelOutputFields.setBorder( titledBorder2 );
        jPanelOutputFields.setLayout( gridBagLayout4 );
        jPanelDestination.setBorder( titledBorder1 );
        jPanelDestination.setLayout( gridBagLayout3 );
        jButtonCancel.setText( res.getString( strings[48] ) );
        // The buttons, the time checkbox and the filter combo each get their own listener object,
        // built with this dialog as its argument.
        jButtonCancel.addActionListener(
            new TraceSettingsCancelListener( this ) );
        jButtonOK.setText( res.getString( strings[37] ) );
        jButtonOK.addActionListener(
            new TraceSettingsOkListener( this ) );
        jCheckBoxContext.setText(
            res.getString( strings[46] ) );
        jCheckBoxTime.setText(
            res.getString( strings[39] ) );
        jCheckBoxTime.addActionListener(
            new TraceSettingsTimeListener( this ) );
        panel1.setLayout( gridBagLayout5 );
        jCheckBoxDate.setText(
            res.getString( strings[49] ) );
        jCheckBoxAppendFile.setText(
            res.getString( strings[42] ) );
        jCheckBoxOutputFile.setText(
            res.getString( strings[53] ) );
        jCheckBoxOutputConsole.setText(
            res.getString( strings[45] ) );
        jLabelMessage.setText(
            res.getString( strings[35] ) );
        jLabelContext.setText(
            res.getString( strings[40] ) );
        jLabelFilter.setText(
            res.getString( strings[50] ) );
        jLabelContextWidth.setText(
            res.getString( strings[36] ) );
        jComboBoxFilter.addActionListener(
            new TraceSettingsFilterListener( this ) );
        jPanelDebugLevel.setLayout( gridBagLayout6 );
        // Users cannot resize the dialog, so its size comes only from pack() in the constructor.
        setResizable( false );
        // Replaces the title passed to the constructor, because initComponents runs after
        // super(frame, title, modal).
        setTitle( res.getString( strings[54] ) );
        // A preferred size of 25 by 21 pixels keeps the width field narrow, though its HORIZONTAL
        // fill may still widen it to its column.
        jTextFieldContextWidth.setPreferredSize( new Dimension( 25, 21 ) );
        // Overwritten in the constructor by the stored width or an empty string.
        jTextFieldContextWidth.setText( strings[43] );
        jPanelDebugLevel.setBorder( titledBorder4 );
        titledBorder4.setTitle(
            res.getString( strings[34] ) );
        jCheckBoxInfo.setText(
            res.getString( strings[41] ) );
        jCheckBoxError.setText(
            res.getString( strings[52] ) );
        jCheckBoxStack.setText(
            res.getString( strings[55] ) );
        // Filters form a two-column grid: labels in column 0 with no fill, controls in column 1
        // filling horizontally on rows 0 to 2; only the message field has weightx 0.5, so column 1
        // takes any extra width.
        jPanelFilters.add( jTextFieldMessage, new GridBagConstraints(
            1, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets( 12, 12, 7, 11 ), 0, 0 ));
        jPanelFilters.add( jLabelFilter, new GridBagConstraints(
            0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets( 7, 12, 0, 0 ), 0, 0 ));
        jPanelFilters.add( jComboBoxFilter, new GridBagConstraints(
            1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets( 7, 12, 0, 11 ), 0, 0 ));
        jPanelFilters.add( jTextFieldContext, new GridBagConstraints(
            1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets( 12, 12, 0, 11 ), 0, 0 ));
        jPanelFilters.add( jLabelContext, new GridBagConstraints(
            0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets( 12, 12, 0, 0 ), 0, 0 ));
        jPanelFilters.add( jLabelMessage, new GridBagConstraints(
            0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets( 12, 12, 7, 0 ), 0, 0 ));
        // Destination sits at column 0 and output fields at column 1 with weightx 0.5, so column 1
        // absorbs extra width; both fill BOTH, so the two bordered boxes share the row height.
        panel1.add( jPanelDestination, new GridBagConstraints(
            0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets( 12, 12, 0, 0 ), 0, 0 ));
        panel1.add( jPanelOutputFields, new GridBagConstraints(
            1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets( 12, 12, 0, 11 ), 0, 0 ));
        panel1.add( jPanelDebugLevel, new GridBagConstraints(
            0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets( 12, 12, 0, 11 ), 0, 0 ));
        // Debug levels lie in one row; only the stack checkbox has weightx, so spare width lands
        // in its cell to the right of it, since it is anchored NORTHWEST.
        jPanelDebugLevel.add( jCheckBoxInfo, new GridBagConstraints(
            0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets( 0, 7, 0, 0 ), 0, 0 ));
        jPanelDebugLevel.add( jCheckBoxError, new GridBagConstraints(
            1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets( 0, 12, 0, 0 ), 0, 0 ));
        jPanelDebugLevel.add( jCheckBoxStack, new GridBagConstraints(
            2, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets( 0, 12, 0, 0 ), 0, 0 ));
        // Date, time and context span both columns on rows 0 to 2; row 3 pairs the width label,
        // indented 24 pixels and padded 10, with the width field.
        jPanelOutputFields.add( jCheckBoxDate, new GridBagConstraints(
            0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets( 7, 7, 0, 0 ), 0, 0 ));
        jPanelOutputFields.add( jCheckBoxTime, new GridBagConstraints(
            0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets( 0, 7, 0, 0 ), 0, 0 ));
        jPanelOutputFields.add( jTextFieldContextWidth, new GridBagConstraints(
            1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets( 0, 12, 11, 11 ), 0, 0 ));
        jPanelOutputFields.add( jLabelContextWidth, new GridBagConstraints(
            0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets( 0, 24, 11, 0 ), 10, 0 ));
        jPanelOutputFields.add( jCheckBoxContext, new GridBagConstraints(
            0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets( 0, 7, 0, 0 ), 0, 0 ));
        // Append is indented 24 pixels under the file checkbox and has weighty 0.5 with a
        // NORTHWEST anchor, so extra height collects below it.
        jPanelDestination.add( jCheckBoxOutputConsole, new GridBagConstraints(
            0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets( 7, 7, 0, 0 ), 0, 0 ));
        jPanelDestination.add( jCheckBoxOutputFile, new GridBagConstraints(
            0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets( 0, 7, 0, 0 ), 0, 0 ));
        jPanelDestination.add( jCheckBoxAppendFile, new GridBagConstraints(
            0, 2, 1, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets( 0, 24, 7, 0 ), 0, 0 ));
        // OK has weightx 0.5 and an EAST anchor, which pushes both buttons to the right edge;
        // Cancel follows 12 pixels after it.
        jPanelButtons.add( jButtonOK, new GridBagConstraints(
            0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ));
        jPanelButtons.add( jButtonCancel, new GridBagConstraints(
            1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets( 0, 12, 0, 0 ), 0, 0 ));
        // Filters carry weighty 0.5, the only vertical weight in the root panel, so any spare
        // height goes to them.
        panel1.add( jPanelFilters, new GridBagConstraints(
            0, 2, 2, 1, 0.0, 0.5, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets( 12, 12, 0, 11 ), 0, 0 ));
        panel1.add( jPanelButtons, new GridBagConstraints(
            0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets( 12, 12, 11, 11 ), 0, 0 ));
        // The second argument is the content pane's layout constraint, taken from the string
        // table.
        getContentPane().add( panel1, strings[38] );
    }


    /**
     * Shows the dialog modally, then exits.
     *
     * @param args args for main
     */
    public static void main( String args[] ) {
        // The title argument is replaced in initComponents; being modal, setVisible blocks until
        // the dialog is disposed, and exit then ends the JVM whether or not settings were saved.
        JDialogTraceSettings traceSettings =
            new JDialogTraceSettings( null, strings[33], true );
        traceSettings.setVisible( true );
        System.exit( 0 );
    }


    /**
     * Cancel discards edits: it disposes without touching the shared properties.
     */
    void cancelActionPerformed( ActionEvent e ) {
        onClose( e );
    }

    void okActionPerformed( ActionEvent e ) {
        onSave( e );
    }

    void timeActionPerformed( ActionEvent e ) {
    }

    void filterActionPerformed( ActionEvent e ) {
    }

    void onCancel( ActionEvent e ) {

    }

    void onOk( ActionEvent e ) {

    }

    /**
     * Writes every control back into the shared properties, each checkbox as one of two table
     * values, then starts logging with them and closes. Its keys and values are table entries 0 to
     * 32, separate entries from the 56 to 82 the constructor reads.
     */
    void onSave( ActionEvent e ) {
        //
        // build up our output destinations
        //
        m_propertiesTrace.setProperty(
            strings[23],
            ( jCheckBoxOutputConsole.isSelected() ) ?
            strings[4] :
            strings[8] );
        m_propertiesTrace.setProperty(
            strings[18],
            ( jCheckBoxOutputFile.isSelected() ) ?
            strings[0] :
            strings[28] );
        m_propertiesTrace.setProperty(
            strings[24],
            ( jCheckBoxAppendFile.isSelected() ) ?
            strings[21] :
            strings[2] );
        //
        // turn on or off debug levels
        //
        m_propertiesTrace.setProperty(
            strings[27],
            ( jCheckBoxInfo.isSelected() ) ?
            strings[30] :
            strings[9] );
        m_propertiesTrace.setProperty(
            strings[25],
            ( jCheckBoxError.isSelected() ) ?
            strings[10] :
            strings[29] );
        m_propertiesTrace.setProperty(
            strings[16],
            ( jCheckBoxStack.isSelected() ) ?
            strings[12] :
            strings[1] );
        //
        // build up our debug fields the checkboxes may or may not be checked
        // if they are let's build up our string
        //
        String context_fields = "";
        // Tokens are appended in time, date, context order with no separator added; with time and
        // context checked, the value is the time token followed directly by the context token,
        // then trimmed.
        if( jCheckBoxTime.isSelected() )
            context_fields = context_fields + strings[13];
        if( jCheckBoxDate.isSelected() )
            context_fields = context_fields + strings[20];
        if( jCheckBoxContext.isSelected() )
            context_fields = context_fields + strings[15];
        //
        // set our context fields but trim just in case we didn't have any!
        //
        m_propertiesTrace.setProperty(
            strings[26], context_fields.trim() );
        //
        // set our context width
        //
        m_propertiesTrace.setProperty(
            strings[19], jTextFieldContextWidth.getText() );
        //
        // get the filter from the combobox by comparing the selected item
        // against the localized filter names
        //
        String filter = (String)jComboBoxFilter.getSelectedItem();
        // The displayed item text is compared, ignoring case, with two localized names; exactly
        // one of three setProperty calls runs per save: one per name matched, and a third for
        // anything else.
        boolean firstFilter = filter.equalsIgnoreCase( res.getString( strings[5] ) );
        if( firstFilter )
            m_propertiesTrace.setProperty(
                strings[31], strings[11] );
        if( !firstFilter ) {
            if( filter.equalsIgnoreCase(
                res.getString( strings[3] ) ) )
            {
                m_propertiesTrace.setProperty(
                    strings[6], strings[32] );
            }
            else
                m_propertiesTrace.setProperty(
                    strings[22], strings[14] );
        }
        //
        // Lastly our filter messages
        //
        m_propertiesTrace.setProperty(
            strings[17], jTextFieldContext.getText() );
        // Both filter texts are stored untrimmed; the constructor trims them when reading back.
        m_propertiesTrace.setProperty(
            strings[7], jTextFieldMessage.getText() );
        //
        // start logging and close window
        //
        Trace.startLogging( m_propertiesTrace );
        // The properties are fully updated before Trace.startLogging receives them, and dispose
        // runs only if that call returns without throwing.
        dispose();
    }

    void onClose( ActionEvent e ) {
        dispose();
    }

    /**
     * Index-addressed table built once at class initialization: onSave uses entries 0 to 32, main
     * 33, initComponents 34 to 55 and the constructor 56 to 82, so reordering entries changes
     * which key or text each use gets.
     */
    private static final String[] strings = {
		/*  0 */ decodeString(toXorCharArray("")),
		/*  1 */ decodeString(toXorCharArray("")),
		/*  2 */ decodeString(toXorCharArray("")),
		/*  3 */ decodeString(toXorCharArray("")),
		/*  4 */ decodeString(toXorCharArray("")),
		/*  5 */ decodeString(toXorCharArray("")),
		/*  6 */ decodeString(toXorCharArray("")),
		/*  7 */ decodeString(toXorCharArray("")),
		/*  8 */ decodeString(toXorCharArray("")),
		/*  9 */ decodeString(toXorCharArray("")),
		/* 10 */ decodeString(toXorCharArray("")),
		/* 11 */ decodeString(toXorCharArray("")),
		/* 12 */ decodeString(toXorCharArray("")),
		/* 13 */ decodeString(toXorCharArray("")),
		/* 14 */ decodeString(toXorCharArray("")),
		/* 15 */ decodeString(toXorCharArray("")),
		/* 16 */ decodeString(toXorCharArray("")),
		/* 17 */ decodeString(toXorCharArray("")),
		/* 18 */ decodeString(toXorCharArray("")),
		/* 19 */ decodeString(toXorCharArray("")),
		/* 20 */ decodeString(toXorCharArray("")),
		/* 21 */ decodeString(toXorCharArray("")),
		/* 22 */ decodeString(toXorCharArray("")),
		/* 23 */ decodeString(toXorCharArray("")),
		/* 24 */ decodeString(toXorCharArray("")),
		/* 25 */ decodeString(toXorCharArray("")),
		/* 26 */ decodeString(toXorCharArray("")),
		/* 27 */ decodeString(toXorCharArray("")),
		/* 28 */ decodeString(toXorCharArray("")),
		/* 29 */ decodeString(toXorCharArray("")),
		/* 30 */ decodeString(toXorCharArray("")),
		/* 31 */ decodeString(toXorCharArray("")),
		/* 32 */ decodeString(toXorCharArray("")),
		/* 33 */ decodeString(toXorCharArray("")),
		/* 34 */ decodeString(toXorCharArray("")),
		/* 35 */ decodeString(toXorCharArray("")),
		/* 36 */ decodeString(toXorCharArray("")),
		/* 37 */ decodeString(toXorCharArray("")),
		/* 38 */ decodeString(toXorCharArray("")),
		/* 39 */ decodeString(toXorCharArray("")),
		/* 40 */ decodeString(toXorCharArray("")),
		/* 41 */ decodeString(toXorCharArray("")),
		/* 42 */ decodeString(toXorCharArray("")),
		/* 43 */ decodeString(toXorCharArray("")),
		/* 44 */ decodeString(toXorCharArray("")),
		/* 45 */ decodeString(toXorCharArray("")),
		/* 46 */ decodeString(toXorCharArray("")),
		/* 47 */ decodeString(toXorCharArray("")),
		/* 48 */ decodeString(toXorCharArray("")),
		/* 49 */ decodeString(toXorCharArray("")),
		/* 50 */ decodeString(toXorCharArray("")),
		/* 51 */ decodeString(toXorCharArray("")),
		/* 52 */ decodeString(toXorCharArray("")),
		/* 53 */ decodeString(toXorCharArray("")),
		/* 54 */ decodeString(toXorCharArray("")),
		/* 55 */ decodeString(toXorCharArray("")),
		/* 56 */ decodeString(toXorCharArray("")),
		/* 57 */ decodeString(toXorCharArray("")),
		/* 58 */ decodeString(toXorCharArray("")),
		/* 59 */ decodeString(toXorCharArray("")),
		/* 60 */ decodeString(toXorCharArray("")),
		/* 61 */ decodeString(toXorCharArray("")),
		/* 62 */ decodeString(toXorCharArray("")),
		/* 63 */ decodeString(toXorCharArray("")),
		/* 64 */ decodeString(toXorCharArray("")),
		/* 65 */ decodeString(toXorCharArray("")),
		/* 66 */ decodeString(toXorCharArray("")),
		/* 67 */ decodeString(toXorCharArray("")),
		/* 68 */ decodeString(toXorCharArray("")),
		/* 69 */ decodeString(toXorCharArray("")),
		/* 70 */ decodeString(toXorCharArray("")),
		/* 71 */ decodeString(toXorCharArray("")),
		/* 72 */ decodeString(toXorCharArray("")),
		/* 73 */ decodeString(toXorCharArray("")),
		/* 74 */ decodeString(toXorCharArray("")),
		/* 75 */ decodeString(toXorCharArray("")),
		/* 76 */ decodeString(toXorCharArray("")),
		/* 77 */ decodeString(toXorCharArray("")),
		/* 78 */ decodeString(toXorCharArray("")),
		/* 79 */ decodeString(toXorCharArray("")),
		/* 80 */ decodeString(toXorCharArray("")),
		/* 81 */ decodeString(toXorCharArray("")),
		/* 82 */ decodeString(toXorCharArray("")), };

	static {
		// Runs after CNAME and the table above are filled, following textual order, so res and the
		// shared properties exist before any constructor can run.
		res = ResourceManager.getManager(decodeString(toXorCharArray("")));
		m_propertiesTrace = new Properties();
	}

	/**
	 * Copies the text into a fresh array that decodeString then changes in place; only a
	 * one-character input is altered here, any other length passes through unchanged.
	 */
	private static char[] toXorCharArray(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) { // single-character strings get an extra XOR
			chars[0] ^= 0x54;
		}
		return chars;
	}

	/**
	 * XORs each character in place with one of five masks chosen by its position modulo 5, so
	 * positions 0, 5, 10 and so on share a mask, then interns the result so equal outputs share
	 * one String instance.
	 */
	private static String decodeString(char[] chars) {
		int l = chars.length;
		for (int i = 0; i < l; ++i) {
			int mask;
			switch (i % 5) {
				case 0 : mask = 95; break;
				case 1 : mask = 28; break;
				case 2 : mask = 26; break;
				case 3 : mask = 88; break;
				default: mask = 84;
			}
			chars[i] ^= mask;
		}
		return new String(chars).intern();
	}
}
