package host;

import com.belravan.penlet.PenletContext;
import com.belravan.timessquare.TimesSquare;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Stand-in for the pen that runs the penlet: it creates the context, calls initApp, then
 * activateApp(1, null) as when the user starts the penlet, and turns each typed line into a pen
 * event. The screen prints to standard output, the log to standard error.
 */
public class PenHost {

    static final String USAGE = "commands: write TEXT X Y W H | tap X Y | doubletap X Y"
                                + " | up | down | select | back | activate N | deactivate | quit";

    public static void main(String[] args) throws Exception {
        final TimesSquare penlet = new TimesSquare();
        PenletContext context = new PenletContext(penlet);
        penlet.initApp();
        penlet.activateApp(1, null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            StringTokenizer st = new StringTokenizer(line);
            if (!st.hasMoreTokens()) {
                continue;
            }
            String command = st.nextToken();
            try {
                if (command.equals("write")) {
                    String text = st.nextToken();
                    context.write(text, number(st), number(st), number(st), number(st));
                } else if (command.equals("tap")) {
                    context.tap(number(st), number(st));
                } else if (command.equals("doubletap")) {
                    context.doubleTap(number(st), number(st));
                } else if (command.equals("up")) {
                    context.menuEvent(85);
                } else if (command.equals("down")) {
                    context.menuEvent(68);
                } else if (command.equals("select")) {
                    context.menuEvent(82);
                } else if (command.equals("back")) {
                    context.menuEvent(76);
                } else if (command.equals("activate")) {
                    final int reason = number(st);
                    context.invokeAndWait(new Runnable() {
                        public void run() {
                            penlet.activateApp(reason, null);
                        }
                    });
                } else if (command.equals("deactivate")) {
                    context.invokeAndWait(new Runnable() {
                        public void run() {
                            penlet.deactivateApp(0);
                        }
                    });
                } else if (command.equals("quit")) {
                    break;
                } else {
                    System.out.println(USAGE);
                }
            } catch (NoSuchElementException e) {
                System.out.println(USAGE);
            } catch (NumberFormatException e) {
                System.out.println(USAGE);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        penlet.destroyApp();
        System.exit(0);
    }

    private static int number(StringTokenizer st) {
        return Integer.parseInt(st.nextToken());
    }
}
