package com.ralrerix.tools.jdbceditor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class FrmWelcomeWizard extends JDialog
{
  private static final long serialVersionUID = -2222673156409192528L;
  private JButton btnCancel;
  private JButton btnBack;
  private JButton btnNext;
  private JButton btnFinish;

  private int m_iCurrStep = 0;
  public boolean m_bIsConfig = false;
  private JLabel lblVertImage;
  private JLabel lblStepImage;
  private JLabel lblStepTitle;
  private JTextArea txaWelcome;
  private JTextArea txaWelcomeDesc;
  private JPanel pnlWelcomePage;
  private JPanel pnlNavButtons;
  private JdbcGUIEditor dbEditor;
  FrmWizard frmWizard = new FrmWizard(this);
  public static void main( String[] args )
  {
    FrmWelcomeWizard welcomeWizard = new FrmWelcomeWizard( );
    welcomeWizard.validate( );
    Dimension screenSize = Toolkit.getDefaultToolkit( ).getScreenSize( );
    Dimension formSize = welcomeWizard.getSize( );
    if( formSize.height > screenSize.height )
    {
      formSize.height = screenSize.height;
    }
    if( formSize.width > screenSize.width )
    {
      formSize.width = screenSize.width;
    }
    // The size is clamped to the screen first, so the computed top-left corner is never negative.
    welcomeWizard.setLocation( ( screenSize.width - formSize.width ) / 2 , ( screenSize.height - formSize.height ) / 2 );
    welcomeWizard.setVisible( true );

  }

  public FrmWelcomeWizard( )
  {
    // The wizard is positioned before pack(), so its size here is the pre-pack size. The +200/-200
    // offsets move it right of and above the screen centre.
    frmWizard.setVisible(false);
    // Initialize the FrmWizard
    Dimension screenSize = Toolkit.getDefaultToolkit( ).getScreenSize( );
    Dimension wizardSize = frmWizard.getSize( );
    if( wizardSize.height > screenSize.height )
    {
      wizardSize.height = screenSize.height;
    }
    if( wizardSize.width > screenSize.width )
    {
      wizardSize.width = screenSize.width;
    }
    frmWizard.setLocation( ( screenSize.width - wizardSize.width ) / 2 + 200 ,
        ( screenSize.height - wizardSize.height ) / 2 - 200 );
    frmWizard.pack( );
    // Initialize the main dialog

    try
    {
      jbInit( );
    }
    catch( Exception e )
    {
      // If jbInit fails part way, the buttons used below may still be null, so this handler and
      // the code after the try can throw.
      System.out.println( e.getStackTrace( ) );
      JOptionPane.showMessageDialog( this , e.getMessage( ) , "Jdbc Editor Initialization Error" , JOptionPane.ERROR_MESSAGE );
      btnNext.setEnabled( false );
      btnBack.setEnabled( false );

      btnCancel.setEnabled( true );
    }
    // The welcome page is the only panel shown at first. setStep(0) leaves visibility alone here
    // because m_iCurrStep is already 0.
    AlignAllPanels( );
    HideAllPanels( );
    pnlWelcomePage.setVisible( true );
    btnFinish.setEnabled( false );
    btnBack.setEnabled( false );
    setStep( 0 );
    dbEditor.setFrmWizard(frmWizard);
  }

  private void jbInit( ) throws Exception
  {
    MAConfigUtils.getConfUtils( ).setJDialog( this );
    setResizable( false );
    setSize( new Dimension( 625 , 575 ) );
    setTitle( "RalreRix Jdbc Data Source Editor" );
    getContentPane( ).setLayout( new XYLayout( ) );
    pnlWelcomePage = new JPanel( );
    pnlNavButtons = new JPanel( );
    pnlWelcomePage.setLayout( new XYLayout( ) );
    lblVertImage = new JLabel( );
    lblVertImage.setBorder( BorderFactory.createEmptyBorder( ) );
    lblVertImage.setMaximumSize( new Dimension( 4 , 4 ) );
    lblVertImage.setMinimumSize( new Dimension( 4 , 4 ) );
    lblVertImage.setIcon( MAConfigUtils.getConfUtils( ).getImageIcon( "mstrvertical_analytics.png" ) );
    pnlWelcomePage.setPreferredSize( new Dimension( 610 , 425 ) );
    pnlWelcomePage.setToolTipText( "" );
    pnlNavButtons.setBorder( BorderFactory.createEtchedBorder( ) );
    pnlNavButtons.setLayout( new XYLayout( ) );
    btnCancel = new JButton( "Cancel" );
    // Cancel and Finish both end the whole JVM instead of just closing the dialog.
    btnCancel.addActionListener( new ActionListener( )
    {
      public void actionPerformed( ActionEvent e )
      {
         System.exit(0);
         }
    } );
    btnCancel.setPreferredSize( new Dimension( 114 , 40 ) );
    btnBack = new JButton( "Back" );
    btnBack.addActionListener( new ActionListener( )
    {
      public void actionPerformed( ActionEvent e )
      {
        setStep( 0 );
      }
    } );
    btnBack.setPreferredSize( new Dimension( 114 , 40 ) );
    btnNext = new JButton( "Next" );
    btnNext.addActionListener( new ActionListener( )
    {
      public void actionPerformed( ActionEvent e )
      {
        setStep( 10 );
      }
    } );
    btnNext.setPreferredSize( new Dimension( 114 , 40 ) );
    btnFinish = new JButton( "Finish" );
    btnFinish.addActionListener( new ActionListener( )
    {
      public void actionPerformed( ActionEvent e )
      {
        System.exit(0);
      }
    } );
    btnFinish.setPreferredSize( new Dimension( 114 , 40 ) );
    lblStepImage = new JLabel( );
    lblStepImage.setBorder( BorderFactory.createEtchedBorder( ) );
    ImageIcon icon = (ImageIcon) MAConfigUtils.getConfUtils( ).getImageIcon( "wizardhbar.gif" );
    // The banner is rescaled to 610x71 to fit the dialog width, even though its label slot is 68
    // pixels high.
    icon.setImage( icon.getImage( ).getScaledInstance( 610 , 71 , Image.SCALE_DEFAULT ) );
    lblStepImage.setIcon(icon);
    lblStepImage.setIconTextGap( 0 );
    txaWelcome = new JTextArea( "Welcome to RalreRix Jdbc Data Source Editor" );
    txaWelcomeDesc = new JTextArea( "This wizard helps you configure connectivity to all data sources supported by the MircoStrategy platform. All JDBC settings lists in general tabs are required. Contact your database administrator for information about specific settings.");
   
    txaWelcome.setFont( new Font( "Dialog" , 1 , 12 ) );
    txaWelcome.setForeground( new Color( 98 , 112 , 177 ) );
    txaWelcome.setEditable( false );
    txaWelcome.setLineWrap( true );
    txaWelcome.setBorder( null );
    txaWelcomeDesc.setBorder( null );
    txaWelcomeDesc.setEditable( false );
    txaWelcomeDesc.setLineWrap( true );
    txaWelcomeDesc.setWrapStyleWord(true);
    txaWelcomeDesc.setBorder( null );
    lblStepTitle = new JLabel( );
    lblStepTitle.setFont( new Font( "Dialog" , 1 , 12 ) );
    lblStepTitle.setBackground( new Color( 255 , 255 , 255 , 0 ) );

    getContentPane( ).add( pnlWelcomePage , new XYConstraints( 0 , 0 , 614 , 492 ) );
    pnlWelcomePage.add( lblVertImage , new XYConstraints( 0 , 0 , 161 , 495 ) );
    pnlWelcomePage.add( txaWelcome , new XYConstraints( 183 , 17 , 402 , 37 ) );
    pnlWelcomePage.add( txaWelcomeDesc , new XYConstraints( 184 , 57 , 399 , 216) );
    getContentPane( ).add( pnlNavButtons , new XYConstraints( 1 , 495 , 614 , 51 ) );
    pnlNavButtons.add( btnCancel , new XYConstraints( 130 , 6 , -1 , -1 ) );
    pnlNavButtons.add( btnFinish , new XYConstraints( 493 , 6 , -1 , -1 ) );
    pnlNavButtons.add( btnNext , new XYConstraints( 373 , 6 , -1 , -1 ) );
    pnlNavButtons.add( btnBack , new XYConstraints( 256 , 6 , -1 , -1 ) );
    dbEditor = new JdbcGUIEditor( );
    getContentPane( ).add( dbEditor , new XYConstraints( 0 , 70 , 614 , 435 ) );
    getContentPane( ).add( lblStepTitle , new XYConstraints( 28 , 21 , 335 , 27 ) );
  
    // The banner is added last and overlaps the title label's area.
    getContentPane( ).add( lblStepImage , new XYConstraints( 1 , 1 , 614 , 68 ) );

  }

  private void AlignAllPanels( )
  {
    pnlWelcomePage.setLocation( 0 , 0 );
    dbEditor.setLocation( 0 , 70 );
    
  }

  private void HideAllPanels( )
  {
    lblStepImage.setVisible( false );
    lblStepTitle.setVisible( false );
    pnlWelcomePage.setVisible( false );
    dbEditor.setVisible( false );
  }

  private void setVisibleStep( int istep , boolean isvisible )
  {
    switch( istep )
    {
      // The banner image and step title are shown only when the welcome page is hidden, so their
      // visibility is always the opposite of the page's.
      case 0:
        pnlWelcomePage.setVisible( isvisible );
        lblStepImage.setVisible( !isvisible );
        lblStepTitle.setVisible( !isvisible );
        btnNext.requestFocus( );
        break;
      case 10:
        dbEditor.setVisible( isvisible );
        btnNext.requestFocus( );
        break;
      default:
        System.out.println( "unsupported step" );
        break;
    }
  }

  /**
   * Only steps 0 (welcome) and 10 (data source list) are recognised. Any other value changes no
   * buttons, but it is still stored as the current step.
   */
  public void setStep( int istep )
  {
    setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
       switch( istep )
      {
        case 0:
          btnBack.setEnabled( false );
          btnNext.setEnabled( true );
          btnFinish.setEnabled( false );
          break;
        case 10:
          lblStepTitle.setText( "Jdbc Data Source List" );
          btnBack.setEnabled( true );
          btnNext.setEnabled( false );
          btnFinish.setEnabled( true );
          break;
        default:
          break;
      }
      setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
      // The old step is hidden before the new one is shown, and this happens only when the step
      // actually changes.
      if( ( istep != m_iCurrStep ) )
      {
        setVisibleStep( m_iCurrStep , false );
        setVisibleStep( istep , true );
      }
      m_iCurrStep = istep;
    }

}
