package unnamed;

import java.nio.charset.Charset;

/**
 * The one charset LineReader accepts.
 */
public class CharsetHolder {

    public static final Charset UTF_8 = Charset.forName("UTF-8");
}
