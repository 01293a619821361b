package host.console;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/* Stand-in for the console's static files: a file of the console web module, or for any other address (art the
 * console would hold) a blank placeholder image; Placeholder answers with it where a servlet found no image. */
public class Art extends HttpServlet {
    /** A transparent 1x1 GIF. */
    static final byte[] BLANK = java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
        URL file = path.endsWith("/") || path.startsWith("/WEB-INF") ? null : getServletContext().getResource(path);
        if (file == null) {
            blank(response);
            return;
        }
        String type = getServletContext().getMimeType(path);
        response.setContentType(type == null ? "application/octet-stream" : type);
        try (InputStream in = file.openStream()) {
            in.transferTo(response.getOutputStream());
        }
    }

    static void blank(HttpServletResponse response) throws IOException {
        response.setContentType("image/gif");
        response.getOutputStream().write(BLANK);
    }

    /** Sends the blank placeholder where the servlet behind it wrote no image. */
    public static class Placeholder implements javax.servlet.Filter {
        public void init(javax.servlet.FilterConfig config) {
        }

        public void destroy() {
        }

        public void doFilter(javax.servlet.ServletRequest request, javax.servlet.ServletResponse response,
                javax.servlet.FilterChain chain) throws IOException, javax.servlet.ServletException {
            chain.doFilter(request, response);
            if (!response.isCommitted() && ((org.eclipse.jetty.server.Response) response).getHttpOutput().getWritten() == 0) {
                blank((HttpServletResponse) response);
            }
        }
    }
}
