/*
 * Forwards each request through Jetty's ProxyServlet to a base URI taken from the constructor or,
 * if that was null, from the "proxyTo" init parameter. rewriteURI builds the target by appending
 * the incoming request URI and query string to that base, and service logs the path info of HTTP
 * requests before delegating. The inner response wrapper sends both getOutputStream and getWriter
 * output into one stream that spools to a temporary file; toString then reads that file back as
 * text.
 */
package lv.fenbetix.tda.web;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.eclipse.jetty.proxy.ProxyServlet;

public class TDAProxyServlet extends ProxyServlet
{
  // Create a GenericResponseWrapper     
  class CharResponseWrapper extends HttpServletResponseWrapper {      
      /**
       * One spooling stream per wrapper: byte writes and writer output both end up in the same
       * temp file.
       */
      protected MyServletOutputStream outputStream;      
      
      protected HttpServletResponse response;     
   
      public CharResponseWrapper(HttpServletResponse response) {       
          super(response);             
          // The temp file is created here, so an I/O failure surfaces from the constructor as an
          // IllegalStateException.
          this.outputStream = new MyServletOutputStream();      
          this.response = response;        
      } 
 
      public ServletOutputStream getOutputStream() throws IOException { 
          return outputStream; 
      }      
 
      public PrintWriter getWriter() throws IOException { 
          return outputStream.getPrintWriter(); 
      }   
 
      /**
       * Delegates to the stream's toString, which flushes and closes the file; writes made after
       * this call no longer reach the file.
       */
      public String toString() { 
          return outputStream.toString(); 
      } 
  }
  
  class MyServletOutputStream extends ServletOutputStream {

        /**
         * printWriter wraps this same FileOutputStream using the platform default charset, so
         * print calls and write(int) share one file.
         */
        protected FileOutputStream outputStream = null;
        protected PrintWriter printWriter = null;
        private File file = null;
  
        public MyServletOutputStream()
        {
          try
          {
            // deleteOnExit removes the file only when the JVM exits, not when the stream is
            // closed.
            file = File.createTempFile("proxy-response", ".bin");
            file.deleteOnExit();
            outputStream = new FileOutputStream(file);
            printWriter = new PrintWriter(outputStream);
          }
          catch (IOException e)
          {
            throw new IllegalStateException(e);
          }
        }
        
        public PrintWriter getPrintWriter()
        {
          return printWriter;
        }
  
        /**
         * Writes go synchronously to a local file, so the stream always reports ready and the
         * write listener is never called.
         */
        public boolean isReady() {
	  return true;
        }
  
        public void setWriteListener(WriteListener writeListener) {}
        
        @Override
        public void write(int b) throws IOException
        {
          // Raw bytes bypass printWriter's buffer, which is why flush() empties printWriter before
          // the file stream.
          outputStream.write(b);
        }
  
        /**
         * The print and println overloads replace ServletOutputStream's own versions and send text
         * through the buffered printWriter instead of write(int).
         */
        public void print(boolean b)
        {
          printWriter.print(b);
        }
  
        public void print(char c)
        {
          printWriter.print(c);
        }
  
        public void print(double d)
        {
          printWriter.print(d);
        }
  
        public void print(float f)
        {
          printWriter.print(f);
        }
  
        public void print(int i)
        {
          printWriter.print(i);
        }
  
        public void print(long l)
        {
          printWriter.print(l);
        }
  
        public void print(String s)
        {
          printWriter.print(s);
        }
  
        public void println()
        {
          printWriter.println();
        }
  
        public void println(boolean b)
        {
          printWriter.println(b);
        }
  
        public void println(char c)
        {
          printWriter.println(c);
        }
  
        public void println(double d)
        {
          printWriter.println(d);
        }
  
        public void println(float f)
        {
          printWriter.println(f);
        }
  
        public void println(int i)
        {
          printWriter.println(i);
        }
  
        public void println(long l)
        {
          printWriter.println(l);
        }
  
        public void println(String s)
        {
          printWriter.println(s);
        }
        
        /**
         * Rebuilds the text line by line, adding the platform separator after each line, so
         * "a\r\nb" read on a "\n" platform becomes "a\nb\n": line endings are normalized and a
         * final separator is always added.
         */
        private String readFile(String file) throws IOException {
		    BufferedReader reader = new BufferedReader(new FileReader (file));
		    String line = null;
		    StringBuilder stringBuilder = new StringBuilder();
		    String ls = System.getProperty("line.separator");
		    while( ( line = reader.readLine() ) != null ) {
		        stringBuilder.append( line );
		        stringBuilder.append( ls );
		    }
		    reader.close();
		    return stringBuilder.toString();
	  }
        
        public String toString()
        {
          try
          {
            // Buffered writer text must reach the file before it is closed, or the read-back would
            // miss it.
            printWriter.flush();
            outputStream.close();
            return readFile(file.getPath());
          }
          catch (IOException e)
          {
            // If the flush, close or read fails, the fallback is the stream object's default
            // toString, not the captured content.
            return outputStream.toString();
           }
        }
        
        public void flush() throws IOException
        {
          printWriter.flush();
          outputStream.flush();
        }
        
        public void close() throws IOException
        {
          // Closing the PrintWriter also closes the FileOutputStream underneath it.
          printWriter.close();
        }
           
  }
  
  /**
   * Stays null until the constructor or init supplies a value; while it is null, rewriteURI
   * returns no target.
   */
  private String proxyTo = null;
  
  public TDAProxyServlet(String _proxyTo)
  {
    super();
    proxyTo = _proxyTo;
  }
  
  @Override
  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
    // A non-null constructor argument takes precedence over the init parameter.
    if (proxyTo == null)
    {
	proxyTo = getInitParameter("proxyTo");
    }
  }
  
  @Override
  public void service(ServletRequest request, ServletResponse response) throws IOException, ServletException 
  {
    // Non-HTTP responses are passed on without logging; the cast below assumes the request is HTTP
    // whenever the response is.
    if (!(response instanceof HttpServletResponse))
      super.service(request, response);
      
    else
    {
      System.out.println("PROXY: "+((HttpServletRequest)request).getPathInfo());
      super.service(request, response);
    }
  }
  
  @Override
  protected URI rewriteURI(HttpServletRequest request)
  {
    if (proxyTo == null)
      return null;
    
    // The full request URI is used, context path included, not just the path info.
    String path = request.getRequestURI();
    
    String query = request.getQueryString();
    if (query != null)
      path += "?" + query;
    
    System.out.println("proxy URI: "+request.getRequestURI());
    System.out.println("proxy path+query: "+path+"+"+query);
    
    return URI.create(proxyTo + "/" + path).normalize();
  }
}
