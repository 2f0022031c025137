package example;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs a page file (-Dpage=..., default examples/page.txt) through the module, one call a
 * line ("method {json}"), printing each answer and each screen that the module opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PageStart {
    @Test
    public void run() throws Exception {
        PageHost page = new PageHost();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("page", "examples/page.txt")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int space = line.indexOf(' ');
            String method = space < 0 ? line : line.substring(0, space);
            System.out.println("call " + method);
            Object result = page.call(method, space < 0 ? "{}" : line.substring(space + 1));
            if (result != null) System.out.println("returned " + method + ": " + result);
            for (Activity screen = page.open(); screen != null; screen = page.open()) {
                System.out.println(PageHost.describe(screen));
            }
            if (method.endsWith("List")) System.out.println(PageHost.describe(page.host));
        }
        page.server.stop();
    }
}
