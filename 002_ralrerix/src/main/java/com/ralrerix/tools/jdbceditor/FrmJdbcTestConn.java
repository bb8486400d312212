package com.ralrerix.tools.jdbceditor;

import com.ralrerix.database.Jdbc.JdbcConnection;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FrmJdbcTestConn extends JDialog
{
  private static final long serialVersionUID = -4073070595548460069L;
  private JTextField txtUID = new JTextField( null );
  private JPasswordField txtPwd = new JPasswordField( null );
  private JPanel pnlTestConnection = new JPanel();
  private JTextArea txaTestConnection;
  private JLabel lblUID;
  private XYLayout xYLayout1 = new XYLayout( );
  private XYLayout xYLayout2 = new XYLayout( );
  private JButton btnConnect;
  private JButton btnClose;
private String driver;
private String connUrl;
private String jarPath;
private JLabel lblPwd;

  public FrmJdbcTestConn( JDialog dialog , String connUrl , String driver , String jarPath )
  {
    super( dialog , "Test Connection" , true );
    try
    {
      jbInit();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
    this.connUrl = connUrl;
    this.driver = driver;
    this.jarPath = jarPath;
    // Connect stays disabled until the user name field has text; the document listener below keeps
    // it in step with that field.
    btnConnect.setEnabled( false );
  }

  private void jbInit() throws Exception
  {
    getContentPane().setLayout( xYLayout1 );
    pnlTestConnection.setLayout( xYLayout2 );

    txaTestConnection = new JTextArea( );
    lblUID = new JLabel( "User Name" );
    lblPwd = new JLabel( "Password" );

    lblUID.setLabelFor( txtUID );
    txtPwd.enableInputMethods( true );
    lblPwd.setLabelFor(txtPwd);
    txaTestConnection.setLineWrap( true );
    txaTestConnection.setWrapStyleWord( true );
    txaTestConnection.setEditable( false );
    txaTestConnection.setBorder( null );
    txaTestConnection.setText( "Enter the user name and password and click Connect." );
    btnConnect = new JButton( );
    btnConnect.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        btnConnect_actionPerformed( e );
      }
    } );
    btnConnect.setPreferredSize( new Dimension( 116 , 42 ) );
    btnConnect.setText( "Connect" );
    btnClose = new JButton( );
    btnClose.setPreferredSize( new Dimension( 116 , 42 ) );
    btnClose.setText( "Close" );
    btnClose.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        btnClose_actionPerformed( e );
      }
    } );
    setResizable( false );
    txtUID.getDocument().addDocumentListener( new DocumentListener( )
    {

      public void changedUpdate( DocumentEvent e )
      {
      }

      public void insertUpdate( DocumentEvent e )
      {
        if( txtUID.getText().length( ) == 0 )
        {
          btnConnect.setEnabled( false );
        }
        else
        {
          btnConnect.setEnabled( true );
        }
      }

      public void removeUpdate( DocumentEvent e )
      {
        if( txtUID.getText( ).length( ) == 0 )
        {
          btnConnect.setEnabled( false );
        }
        else
        {
          btnConnect.setEnabled( true );
        }
      }
    } );
    setFocusCycleRoot( true );
    xYLayout1.setWidth( 367 );
    xYLayout1.setHeight( 178 );
    getContentPane().add( pnlTestConnection , new XYConstraints( 0 , 0 , 366 , 179 ) );
    pnlTestConnection.add( txaTestConnection , new XYConstraints( 10 , 12 , 334 , 52 ) );
    pnlTestConnection.add( lblUID , new XYConstraints( 10 , 67 , 120 , 24 ) );
    pnlTestConnection.add( lblPwd, new XYConstraints( 10 , 96 , 120 , 24 ) );
    pnlTestConnection.add( txtUID , new XYConstraints( 131 , 67 , 200 , 25 ) );
    pnlTestConnection.add( btnClose , new XYConstraints( 225 , 135 , -1 , -1 ) );
    pnlTestConnection.add( txtPwd, new XYConstraints( 131 , 97 , 200 , 25 ) );
    pnlTestConnection.add( btnConnect , new XYConstraints( 105 , 135 , -1 , -1 ) );
  }
  
  void btnClose_actionPerformed( ActionEvent e )
  {
    dispose( );
  }


  void txtUID_keyReleased( KeyEvent e )
  {
    validatebtnConnect( );
  }

  private void validatebtnConnect( )
  {
    if( txtUID.getText( ).length( ) > 0 )
    {
      btnConnect.setEnabled( true );
    }
    else
    {
      btnConnect.setEnabled( false );
    }
  }

  void btnConnect_actionPerformed( ActionEvent e )
  {
    // The test runs on the event thread, so the dialog stays unresponsive until the child JVM
    // exits; the wait cursor marks that time.
    setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
    StringBuilder sb = new StringBuilder();
    if(folkTestConnect( sb ) == 0)
         JOptionPane.showMessageDialog( this , "Success" , "Test Connect" , JOptionPane.INFORMATION_MESSAGE );
    else
         JOptionPane.showMessageDialog( this , sb.toString() , "Test Connect" , JOptionPane.ERROR_MESSAGE );
    setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
  }
  
  // Runs the connection test in a separate JVM (see main) with the driver jars on its classpath
  public int folkTestConnect( StringBuilder sb )
  {
    String connUID = txtUID.getText();
    String connPwd = String.valueOf(txtPwd.getPassword());
    int flag = -1;
    try
    {
      String classpath = "";
      
      Runtime rt = Runtime.getRuntime();
      System.out.println(System.getProperty("java.class.path"));
      classpath = System.getProperty("java.class.path");
      // The classpath separator depends on the platform: ";" on Windows, ":" elsewhere.
      if(System.getProperty("os.name").contains( "Windows" ))
          classpath = classpath + ";";
      else
          classpath = classpath + ":";
      if (jarPath.equals(""))
      {
         classpath = classpath + "JDBC/*";
      }
      else
      {
          classpath = classpath + jarPath + "/*";
      }
      // The test runs in a child JVM so the driver jars are loaded only there; the child's exit
      // code is the result, and anything it writes to stderr becomes the error text.
      Process exec = rt.exec(new String[]{"java","-cp",classpath,"com.ralrerix.tools.jdbceditor.FrmJdbcTestConn",driver,connUrl,connUID});
      // The password is handed to the child on its standard input rather than its command line.
      Writer pwdWriter = new OutputStreamWriter( exec.getOutputStream() , "UTF-8" );
      pwdWriter.write( connPwd );
      pwdWriter.close();
      InputStream es = exec.getErrorStream();
      InputStreamReader isr = new InputStreamReader( es );
      BufferedReader br = new BufferedReader( isr );
      String line = null;
      // This header is appended even on success, but the caller shows the buffer only when the
      // exit code is nonzero.
      sb.append("Error happened when connecting to DB:\n");
      // Stderr is drained to the end before waitFor, so a child that writes a lot of output cannot
      // block on a full pipe.
      while ( (line = br.readLine()) != null)
      {
        System.out.println( line );
        sb.append(line);
        sb.append("\n");
      }
      // If the process cannot start or reading fails, flag stays -1 and the caller treats the
      // attempt as a failure.
      flag = exec.waitFor();
    }catch(Throwable e)
    {
        sb.append(e.getMessage());
    }
    return flag;
  }

  /**
   * This is the entry point of the child JVM started by folkTestConnect; args are driver, URL,
   * user and optionally password in that order. Without a fourth argument the password is read
   * from standard input. An exception thrown here exits with a nonzero code and its
   * trace goes to stderr.
   */
  public static void main( String[] args ) throws Exception
  {
      JdbcConnection jdbcconn = new JdbcConnection(args[0]);
      String pwd;
      if (args.length > 3)
      {
          pwd = args[3];
      }
      else
      {
          BufferedReader in = new BufferedReader( new InputStreamReader( System.in , "UTF-8" ) );
          StringBuilder pw = new StringBuilder();
          int c;
          while ( (c = in.read()) != -1 )
              pw.append( (char) c );
          pwd = pw.toString();
      }
      jdbcconn.connect(args[1], args[2], pwd, null, 0L);
  }
}
