package lv.fenbetix.tda.web;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.AsyncEvent;
import javax.servlet.AsyncListener;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;

public class TDAMessagingFilter implements Filter {
  private static boolean DEBUG = true;

  private static String CLOUD_DIR = null;
  public static void setCloudDir(String dir) {
    CLOUD_DIR = dir;
  }
  
  static File cloudFile(String name) {
    try {
      String basePath = new File(CLOUD_DIR + File.separator).getCanonicalPath();
      if (!basePath.endsWith(File.separator)) basePath += File.separator;
      File file = new File(CLOUD_DIR + File.separator + name);
      if (file.getCanonicalPath().startsWith(basePath)) return file;
      return null;
    } catch (IOException e) {
      return null;
    }
  }

  private static String TARGET_ORIGIN = null;
  public static void setTargetOrigin(String url) {
    while (url.endsWith("/")) {
      url = url.substring(0,url.length()-1);
    }
    TARGET_ORIGIN = url;
  }

  /**
   * Wrapper around ServletOutputStream that injects the messaging script after the
   * <b>&lt;head&gt;</b> tag of HTML content, or saves the content to a file in the cloud
   * directory when a download has been prepared.
   */
  private class ServletStreamWrapper extends ServletOutputStream{
    private HttpServletRequest request;
    private String fileNameToDownload;
    private Boolean closeDownloadTab;
    OutputStream originalStream;
    OutputStream currentStream;
    CharResponseWrapper responseWrapper;
    private int headState = 0;  //1 after '<', 2 after '<h', 3 after '<he', 4 after '<hea', 5 after '<head'.
    private boolean contentTypeChecked = false;
    private boolean contentTypeIsHTML = false;
    private boolean contentDownloading = false;
    private long whenLastByteWritten = 0;
    private File file = null;
    
    ServletStreamWrapper(HttpServletRequest _request, OutputStream _originalStream, CharResponseWrapper _responseWrapper) {
      request=_request;

      fileNameToDownload = (String)_request.getSession().getAttribute("fileNameToDownload");
      if (DEBUG) System.out.println("ServletStreamWrapper got fileNameToDownload=" + fileNameToDownload);
      if (fileNameToDownload != null) {
        if (fileNameToDownload.isEmpty()) {
          fileNameToDownload= new File(_request.getPathInfo()).getName();
        }
        if (fileNameToDownload.isEmpty()) {
          fileNameToDownload = null;
        }
      }
      closeDownloadTab = (Boolean)_request.getSession().getAttribute("closeDownloadTab");
      if (closeDownloadTab == null) closeDownloadTab=false;
        
      originalStream = _originalStream;
      currentStream = _originalStream;
      responseWrapper = _responseWrapper;
    }
    
    private void addScript() {
      try {
        String script = "\n"+
        "<!-- BEGIN OF TDA2 SCRIPT FOR CROSS-DOMAIN MESSAGING -->\n"+
        "<script>\n"+
        "var TDA_FindElementsByTagName = function(tagName, htmlSubStr) {\n"+
        "  var els=document.getElementsByTagName(tagName);\n"+
        "  if (!els)\n"+
        "    return [];\n"+
        "  var i;\n"+
        "  var retVal=[];\n"+
        "  for (i=0; i<els.length;i++) {\n"+
        "    if (!htmlSubStr)\n"+
        "      retVal.push(els[i]);\n"+
        "    else\n"+
        "    if ((els[i]) && (els[i].innerHTML) && (els[i].innerHTML.indexOf(htmlSubStr)>=0))\n"+
        "      retVal.push(els[i]);\n"+
        "  }\n"+
        "  return retVal;\n"+
        "}\n"+
        "var TDA_FindElementByTagName = function(tagName, htmlSubStr) {\n"+
        "    var retVal = TDA_FindElementsByTagName(tagName, htmlSubStr);\n"+
        "    if (retVal.length>0) return retVal[0]; else return null;\n"+
        "}\n"+
        "var TDA_FindElementsByClassName = function(className, htmlSubStr) {\n"+
        "  var els=document.getElementsByClassName(className);\n"+
        "  if (!els)\n"+
        "    return [];\n"+
        "  var i;\n"+
        "  var retVal=[];\n"+
        "  for (i=0; i<els.length;i++) {\n"+
        "    if (!htmlSubStr)\n"+
        "      retVal.push(els[i]);\n"+
        "    else\n"+
        "    if ((els[i]) && (els[i].innerHTML) && (els[i].innerHTML.indexOf(htmlSubStr)>=0))\n"+
        "      retVal.push(els[i]);\n"+
        "  }\n"+
        "  return retVal;\n"+
        "}\n"+
        "var TDA_FindElementByClassName = function(className, htmlSubStr) {\n"+
        "    var retVal = TDA_FindElementsByClassName(className, htmlSubStr);\n"+
        "    if (retVal.length>0) return retVal[0]; else return null;\n"+
        "}\n"+
        "\n"+
        "\n"+
        "var TDA_WaitForCondition = function(fCondition, fAfter) {\n"+
        "  if (!fCondition) {\n"+
        "    alert('Invalid condition for TDA_WaitForCondition');\n"+
        "    return;\n"+
        "  }\n"+
        "  var val = fCondition();\n"+
        "  console.log('val='+val+'; cond='+fCondition);\n"+
        "  if (!val) {\n"+
        "    setTimeout(function(){TDA_WaitForCondition(fCondition,fAfter);}, 0);\n"+
        "    return;\n"+
        "  }\n"+
        "  else\n"+
        "    fAfter();\n"+
        "}\n"+
        "\n"+
        "var TDA_FireEvent = function(element,event) {\n"+
        "\t   if (document.createEvent) {\n"+
        "\t       // dispatch for firefox + others\n"+
        "\t       var evt = document.createEvent('HTMLEvents');\n"+
        "\t       evt.initEvent(event, true, true ); // event type,bubbling,cancelable\n"+
        "\t       return !element.dispatchEvent(evt);\n"+
        "\t   } else {\n"+
        "\t       // dispatch for IE\n"+
        "\t       var evt = document.createEventObject();\n"+
        "\t       return element.fireEvent('on'+event,evt)\n"+
        "\t   }\n"+
        "\t}\n"+
        "\n"+
        "var TDA2MessageListener = function(event){\n"+
        "  console.log(\"in listener\");\n"+
        "  if ((event.data) && (event.origin.replace(/:\\d+$/,'')==location.protocol+'//'+location.hostname) && (event.data.substr(0,11)==\"TDAMESSAGE:\")) {\n"+
        "    console.log(event.data.substr(11));\n"+
        "    eval(event.data.substr(11));\n"+
        "  }\n"+
        "}\n"+
        "if (window.addEventListener){\n"+
        "  addEventListener(\"message\", TDA2MessageListener, false);\n"+
        "} else {\n"+
        "  attachEvent(\"onmessage\", TDA2MessageListener);\n"+
        "}\n"+
        "</script>\n"+
        "<!-- END OF TDA2 SCRIPT FOR CROSS-DOMAIN MESSAGING -->\n";
        
        originalStream.write(script.getBytes());
      } catch (IOException e) {}
    }

    @Override
    public synchronized void write(int b) throws IOException {    // write to servlet stream
      WebProxyLauncher.ensureServerExecutableRunning();
      
      if ((!contentTypeChecked) ) {
        if (DEBUG) System.out.println("checking contet type..."); 
        contentTypeIsHTML = 
                ( ( responseWrapper.getContentType() != null ) &&
                  ( responseWrapper.getContentType().contains("text/html") )
                );
        contentTypeChecked = true;
        // the script makes the page longer than the length the backend sent
        if (contentTypeIsHTML) responseWrapper.setContentLength(-1);

if (fileNameToDownload != null) {
        String contentType = responseWrapper.getContentType();
        if ((contentType == null) || (!contentType.startsWith("application/x"))) {
          if (DEBUG) System.out.println("content-type is " + contentType);
        } else {
          if (DEBUG) System.out.println("header=" + contentType);
            contentDownloading = true;
            if (DEBUG) System.out.println("downloading " + fileNameToDownload);
            
            file = cloudFile(fileNameToDownload);
            request.getSession().removeAttribute("fileNameToDownload");
            request.getSession().removeAttribute("closeDownloadTab");
            request.getSession().setAttribute("fileNameDownloading", fileNameToDownload);

            if (responseWrapper.getResponse() instanceof HttpServletResponse) {
              if (closeDownloadTab.booleanValue()) {
                   ((HttpServletResponse)responseWrapper.getResponse()).setStatus(200);
                   ((HttpServletResponse)responseWrapper.getResponse()).setHeader("Content-Type", "text/html; charset=utf-8");
                   ((HttpServletResponse)responseWrapper.getResponse()).setContentLength(-1); // not the download's length
                   originalStream.write("<html><head><script>close();</script></head></html>".getBytes("UTF-8"));
              } else
                   responseWrapper.sendError(204); //No Content
            }
            
            final HttpSession _session = request.getSession();
            try {
              if (file == null) throw new IOException("File name outside of the cloud directory: " + fileNameToDownload);
              currentStream = new BufferedOutputStream(new FileOutputStream(file, false));
              whenLastByteWritten = System.currentTimeMillis();
              // closes the file once no bytes have been written for a while
              new Thread() {
                @Override
                public void run() {
                  if (DEBUG) System.out.println("Waiting...");
                  whenLastByteWritten = System.currentTimeMillis();
                  do {
                    try {
                      Thread.sleep(200);
                    } catch (Throwable t) {}
                    if (DEBUG) System.out.println(System.currentTimeMillis() - whenLastByteWritten);
                  } while ((whenLastByteWritten <= 0) || (System.currentTimeMillis() - whenLastByteWritten <= 100));
                  if (DEBUG) System.out.println("Downloaded file closed.");
                  try {
                    currentStream.close();
                    _session.removeAttribute("fileNameDownloading");
                    _session.setAttribute("fileNameDownloaded", fileNameToDownload);
                  } catch (IOException e) {}
                  if (DEBUG) System.out.println("Waiting done.");
                }
              }.start();
            } catch (Throwable t) {
              System.err.println(t.getMessage());
              currentStream = null;  
            }
        }
      }
      else {
      if (DEBUG) System.out.println("no file to download - " + request.getPathInfo());
      }
      if (!contentDownloading)
        responseWrapper.flushHeaders();
      }
      if (contentDownloading) {
        if (currentStream!=null)
          try {
            currentStream.write(b);
            whenLastByteWritten = System.currentTimeMillis();
          } catch (Throwable t) {
            currentStream.close();
            currentStream = null;
          }
        return;
      }
      
      originalStream.write(b);
      
      if (!contentTypeIsHTML) 
        return;
      
      if ((b>0) && (b<=32) && ((headState==1) || (headState==5))) 
        return;
      
      switch (b) {
      case 60: 
        headState = 1;
        break;
      case 104: 
      case 72: 
        if (headState==1) {
          headState = 2; 
          break;
        }
        headState = 0;
        break;
      case 101: 
      case 69: 
        if (headState==2) {
          headState = 3;
          break;
        }
        headState = 0;
        break;
      case 97: 
      case 65: 
        if (headState==3) {
          headState = 4;
          break;
        }
        headState = 0;
        break;
      case 100: 
      case 68: 
        if (headState==4) {
          headState = 5;
          break;
        }
        headState = 0;
        break;
      case 62: 
        if (headState==5) {
          
          addScript();
        }
        headState = 0;
        break;
      default: headState=0;
      }
    }
    
    @Override
    public void flush() throws IOException {
      if (contentDownloading) {
        if (currentStream!=null)
          currentStream.flush();
        return;
      }
      super.flush();
    }

    @Override
    public void close() throws IOException {
      if (contentDownloading) {
        if (currentStream!=null)
          currentStream.close();
        return;
      }
      super.close();
    }
    
    public boolean isReady() {
      return true;
    }
    
    public void setWriteListener(WriteListener listener) {
      
    }
  }
  
  private class ServletStreamWrapperWithPrintWriter {
    private PrintWriter pw;
    private ServletStreamWrapper sos;
    
    public ServletStreamWrapperWithPrintWriter(HttpServletRequest request, OutputStream originalStream, CharResponseWrapper responseWrapper) {
      sos = new ServletStreamWrapper(request,originalStream,responseWrapper);
    }
    
    public PrintWriter getWriter() {
      if (pw == null)
        pw = new PrintWriter(new OutputStreamWriter(sos, Charset.forName(sos.responseWrapper.getCharacterEncoding())));
      return pw;
    }
    public ServletOutputStream getStream() {
      return sos;
    }
  }
  
  public class CharResponseWrapper extends HttpServletResponseWrapper {
      private ServletStreamWrapperWithPrintWriter output = null;
      private Boolean closeDownloadTab = false; 
      
      public CharResponseWrapper(HttpServletRequest request, HttpServletResponse response) {
          super(response);
          closeDownloadTab = (Boolean)request.getSession().getAttribute("closeDownloadTab");
          if (closeDownloadTab == null) closeDownloadTab=false;
          
          try {
            output = new ServletStreamWrapperWithPrintWriter(request, response.getOutputStream(), this);
          } catch (IOException e) {};
      }
      @Override
      public ServletOutputStream getOutputStream() throws IOException {
          if (output == null) return null;
          return output.getStream();
      }
      public PrintWriter getWriter() throws IOException {
          if (output == null) return null;
          return output.getWriter();
      }
      public String toString() {
          if (output == null) return null;
          return output.toString();
      }
      
      // when closeDownloadTab is set, headers and status are kept back
      // and sent only if the content turns out not to be a download.
      
      private Integer status = null;
      private Map<String,Object> headers = new HashMap<String,Object>();
      
      @Override
      public void setHeader(String name, String value) {
        if (closeDownloadTab) {
          headers.put(name, value);
          return;
        }
        super.setHeader(name, value);
      }

      @Override
      public void setIntHeader(String name, int value) {
        if (closeDownloadTab) {
          headers.put(name, new Integer(value));
          return;
        }
        super.setIntHeader(name, value);
      }
      
      void flushHeadersUnlessDownloading() {
        if ((output == null) || !output.sos.contentDownloading) flushHeaders();
      }

      void flushHeaders() {
        if (!closeDownloadTab) return;
        
        if (status != null) {
          super.setStatus(status);
          status = null;
        }
        for (String key : headers.keySet()) {
          Object value = headers.get(key);
          if (value instanceof Integer) {
            super.setIntHeader(key, ((Integer)value).intValue());
          } else {
            super.setHeader(key, value.toString());
          }
        }
        headers.clear();
      }
      
      @Override
      public void setStatus(int sc) {
        if (closeDownloadTab) {
          status = new Integer(sc);
          return;
        }
        super.setStatus(sc);
      }
      
  }
  
  @Override
  public void init(FilterConfig filterConfig) throws ServletException {
  }
  
  @Override
  public void destroy() {
  }

  @Override
  public void doFilter(final ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
    if (!WebProxyLauncher.ensureServerExecutableRunning()) {
      if (response instanceof HttpServletResponse)
        ((HttpServletResponse)response).setStatus(404);
      response.getOutputStream().write("Error accessing redirect server".getBytes("UTF-8"));
      return;
    }
    
      if (request instanceof HttpServletRequest) {
        CharResponseWrapper wrappedResponse = new CharResponseWrapper((HttpServletRequest) request,(HttpServletResponse) response);
        
        if ("XMLHttpRequest".equals(((HttpServletRequest) request).getHeader("X-Requested-With"))) { 
          //  AJAX requests, such as XMLHttpRequest, send this header field and 
          //  use the value of "XMLHttpRequest"
          FakeHeadersRequest fakeRequest = new FakeHeadersRequest(((HttpServletRequest)request));
          if (((HttpServletRequest) request).getHeader("Origin") != null) {
            fakeRequest.setHeader("Origin",TARGET_ORIGIN);
          }
          if (((HttpServletRequest) request).getHeader("Referer") != null) {
            fakeRequest.setHeader("Referer",TARGET_ORIGIN+"/");
          }

          chain.doFilter(fakeRequest, response);
          return;
        }
        
        String path = ((HttpServletRequest) request).getPathInfo();
        if ((path!=null) && (path.startsWith("/proxydownload"))) {
          if (DEBUG) System.out.println("path=" + path);
          path=path.substring(14);
          
          // "/prepare" stores the file name and the closetab flag in the session,
          // so that the next downloaded content is saved to that file
          if (path.startsWith("/prepare")) {
            String fileNameToDownload = request.getParameter("filename");
            if (fileNameToDownload != null) {
              fileNameToDownload = 
                  fileNameToDownload
                  .replace('\\', '/')
                  .replaceAll("^\\.*/","/")
                  .replaceAll("/\\.*$","/")
                  .replaceAll("/\\.*/","/")
                  .replace('/', File.separatorChar);
            } else {
              fileNameToDownload="";
            }
            if (DEBUG) System.out.println("  >filename=" + fileNameToDownload);
            
            boolean closeDownloadTab=false;
            try {
              closeDownloadTab = Boolean.parseBoolean(request.getParameter("closetab"));
            } catch (Throwable t) {};
            if (DEBUG) System.out.println("  >closetab=" + closeDownloadTab);
              ((HttpServletRequest)request).getSession().setAttribute("fileNameToDownload", fileNameToDownload);
              ((HttpServletRequest)request).getSession().setAttribute("closeDownloadTab", new Boolean(closeDownloadTab));
              if (response instanceof HttpServletResponse) {
                  ((HttpServletResponse)response).setStatus(204); //No Content
                  return;
              }
          } else if (path.startsWith("/status")) {
              System.out.println("status called");
              ((HttpServletResponse) response).setStatus(200);
              String toDownload = (String)((HttpServletRequest)request).getSession().getAttribute("fileNameToDownload");
              if (toDownload != null) {
                ((HttpServletResponse) response).getOutputStream().write("{\"status\":\"prepared\"}".getBytes("UTF-8"));
                return;
              }
              String downloading = (String)((HttpServletRequest)request).getSession().getAttribute("fileNameDownloading");
              if (downloading != null) {
                ((HttpServletResponse) response).getOutputStream().write(("{\"status\":\"downloading\", \"fileName\":\"" + downloading + "\"}").getBytes("UTF-8"));
                return;
              }
              String downloaded = (String)((HttpServletRequest)request).getSession().getAttribute("fileNameDownloaded");
              if (downloaded != null) {
                File downloadedFile = cloudFile(downloaded);
                if ((downloadedFile != null) && downloadedFile.exists())
                  ((HttpServletResponse) response).getOutputStream().write(("{\"status\":\"downloaded\", \"fileName\":\"" + downloaded + "\"}").getBytes("UTF-8"));
                else
                  ((HttpServletResponse) response).getOutputStream().write(("{\"status\":\"error\"}").getBytes("UTF-8"));
                return;
              }
              ((HttpServletResponse) response).getOutputStream().write(("{\"status\":\"ready\"}").getBytes("UTF-8"));
              return;
          }
          if (path.startsWith("/get")) {
            String downloaded = (String)((HttpServletRequest)request).getSession().getAttribute("fileNameDownloaded");
            if (downloaded == null)
              downloaded = path.substring(4);
            File file = cloudFile(downloaded);
            if (DEBUG) System.out.println("/get called: file name is " + downloaded);

            if (downloaded.isEmpty() || (file == null) || !file.exists()) { 
              ((HttpServletResponse)response).setStatus(404);
              return;
            }            

            ((HttpServletResponse)response).setStatus(200);
            ((HttpServletResponse)response).setHeader("Content-Disposition", "filename=\"" + downloaded + "\"");

            FileInputStream fis = null;
            OutputStream out = null;
            try {
              fis = new FileInputStream(file);
              response.setContentType("application/octet-stream");
              out = response.getOutputStream();
              IOUtils.copy(fis, out);
            } finally {
              IOUtils.closeQuietly(out);
              IOUtils.closeQuietly(fis);
            }
            return;
          }
          if (path.startsWith("/complete")) {
            ((HttpServletResponse)response).setStatus(204);
            String downloaded = (String)((HttpServletRequest)request).getSession().getAttribute("fileNameDownloaded");
            if (downloaded != null) {
              File file = cloudFile(downloaded);
              if ((file != null) && file.exists()) {
                if (!file.delete()) {
                  file.deleteOnExit();
                }
              }
              ((HttpServletRequest)request).getSession().removeAttribute("fileNameDownloaded");
              return;
            }
            ((HttpServletRequest)request).getSession().removeAttribute("fileNameDownloading");
            ((HttpServletRequest)request).getSession().removeAttribute("fileNameToDownload");
            ((HttpServletRequest)request).getSession().removeAttribute("closeDownloadTab");
            return;
          }
        }
          
        chain.doFilter(request, wrappedResponse);
        // a response without content never reaches write(), where the kept-back status and headers
        // are sent; the proxy answers asynchronously, so they are sent when it completes
        if (request.isAsyncStarted()) {
          request.getAsyncContext().addListener(new AsyncListener() {
            public void onComplete(AsyncEvent e) { wrappedResponse.flushHeadersUnlessDownloading(); }
            public void onTimeout(AsyncEvent e) {}
            public void onError(AsyncEvent e) {}
            public void onStartAsync(AsyncEvent e) {}
          });
        } else {
          wrappedResponse.flushHeadersUnlessDownloading();
        }

      } else {
        chain.doFilter(request, response);
      }
  }

}
