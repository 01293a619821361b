/*
 * Plays one user of the web console. An HttpClient with its own cookie store holds the session,
 * and open keeps the value of the store's first cookie as the session id. page passes the address,
 * with that id, to headless Chromium to get the drawn DOM. press rebuilds a form from that DOM
 * text and posts it through the same client, so it shares the cookies. Call open before page,
 * since page adds to the address the session id that open stored.
 */
package com.ibm.aem.console;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.aem.common.Started;
import host.ConsoleHost;

/** Test helper: one user of the web console. Pages are drawn by headless Chromium in the user's session; forms are
 * posted as the browser posts them (every field of the form with its value, the pressed button). */
public final class Browser {
    /**
     * page checks this fixed path and fails the test with a message when the file is not
     * executable.
     */
    static final String CHROMIUM = "/usr/bin/chromium";
    private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    private String session;

    /**
     * Builds an absolute console address from the port the started host's console currently uses.
     */
    static String url(String path) {
        return "http://localhost:" + Started.host.console.getPort() + ConsoleHost.PATH + path;
    }

    /** Opens the address (task launch or page) in this session and returns where it led. */
    String open(String path) throws Exception {
        HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create(url(path))).build(),
                HttpResponse.BodyHandlers.ofString());
        // The value of the first cookie in the store becomes the session id that page appends.
        session = ((CookieManager) http.cookieHandler().get()).getCookieStore().getCookies().get(0).getValue();
        // A redirect's Location is returned if present, because HttpClient does not follow
        // redirects by default; otherwise the raw path of the answered address is returned.
        return response.headers().firstValue("Location").orElse(response.uri().getRawPath());
    }

    /** The page's DOM as headless Chromium draws it in this session. */
    String page(String path) throws Exception {
        assertTrue("Chromium is needed at " + CHROMIUM + " (.ci/run installs it)", new File(CHROMIUM).canExecute());
        // Each call gets a new profile folder, so no Chromium state carries over from one page to
        // the next.
        File profile = Files.createTempDirectory("chromium").toFile();
        String address = path.startsWith("http") ? path : url(path);
        int query = address.indexOf('?');
        // The session id goes into the path as ;jsessionid, ahead of any query: /x?a=1 becomes
        // /x;jsessionid=S?a=1.
        address = query < 0 ? address + ";jsessionid=" + session
                : address.substring(0, query) + ";jsessionid=" + session + address.substring(query);
        Process chromium = new ProcessBuilder(CHROMIUM, "--headless", "--no-sandbox", "--disable-gpu", "--disable-quic",
                "--no-first-run", "--disable-background-networking", "--disable-component-update", "--disable-sync",
                "--user-data-dir=" + profile, "--dump-dom", address).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String dom = new String(chromium.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The DOM is read to the end of the stream before the exit is awaited; the test fails if
        // Chromium is still running 60 seconds later.
        assertTrue(chromium.waitFor(60, TimeUnit.SECONDS));
        return dom;
    }

    /** Posts the form of the page that holds the button (name, or name=value), as pressing it does, with the fields
     * changed; returns the answer (following a redirect). */
    String press(String page, String button, String... fields) throws Exception {
        // A bare button name posts the value "pressed". "a:b=next" is split and posts a:b with the
        // value next.
        String pressed = "pressed";
        if (button.contains("=")) {
            pressed = button.substring(button.indexOf('=') + 1);
            button = button.substring(0, button.indexOf('='));
        }
        // The form taken is the last "<form" before the first quoted occurrence of the button's
        // name, cut at the next "</form>".
        String form = page.substring(page.lastIndexOf("<form", page.indexOf("\"" + button + "\"")));
        form = form.substring(0, form.indexOf("</form>"));
        Map<String, String> values = new LinkedHashMap<String, String>();
        Matcher input = Pattern.compile("<input ([^>]*)>").matcher(form);
        while (input.find()) {
            String type = attribute(input.group(1), "type");
            // Submit inputs are skipped. Checkboxes and radios are sent only when their tag
            // contains "checked", and every other input always sends its value. A later input with
            // the same name overwrites the earlier value but keeps the earlier position.
            if (!"submit".equals(type) && (!"checkbox".equals(type) && !"radio".equals(type) || input.group(1).contains("checked"))) {
                values.put(attribute(input.group(1), "name"), attribute(input.group(1), "value"));
            }
        }
        Matcher select = Pattern.compile("<select ([^>]*)>(.*?)</select>", Pattern.DOTALL).matcher(form);
        while (select.find()) {
            // A select posts the value of its selected option, or of its first option when none is
            // selected; a select with no options is left out.
            Matcher option = Pattern.compile("<option [^>]*value=\"([^\"]*)\"[^>]*selected").matcher(select.group(2));
            Matcher first = Pattern.compile("<option [^>]*value=\"([^\"]*)\"").matcher(select.group(2));
            if (first.find()) {
                values.put(attribute(select.group(1), "name"), option.find() ? option.group(1) : first.group(1));
            }
        }
        // Caller fields come as name, value pairs and override what the page holds; the pressed
        // button is then added.
        for (int i = 0; i < fields.length; i += 2) {
            values.put(fields[i], fields[i + 1]);
        }
        values.put(button, pressed);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> value : values.entrySet()) {
            // An input without a name attribute yields a null key and is not sent; a null value is
            // sent as empty.
            if (value.getKey() != null) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(value.getKey(), StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(value.getValue() == null ? "" : value.getValue(), StandardCharsets.UTF_8));
            }
        }
        String action = attribute(form.substring(0, form.indexOf('>')), "action").replace("&amp;", "&");
        // The action is resolved against the console base, so both relative and absolute actions
        // work.
        HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create(url("")).resolve(action))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
        String location = response.headers().firstValue("Location").orElse(null);
        // At most one redirect is followed, with a GET, and its body is returned.
        return location == null ? response.body()
                : http.send(HttpRequest.newBuilder(URI.create(url("")).resolve(location)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    private static String attribute(String tag, String name) {
        // The name must start the tag text or follow whitespace, so searching for "name" does not
        // match "data-name". The value has &amp; and &quot; decoded.
        Matcher value = Pattern.compile("(?:^|\\s)" + name + "=\"([^\"]*)\"").matcher(tag);
        return value.find() ? value.group(1).replace("&amp;", "&").replace("&quot;", "\"") : null;
    }
}
