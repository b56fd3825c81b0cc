package com.talvoria.justbilling;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/** Every R.<type>.<name> that the sources name, in the build or not yet, is a resource that R holds. */
public class ResourceNamesTest {
    private static final Pattern R_REF = Pattern.compile("(?<![\\w$])((?:[A-Za-z_]\\w*\\.)*)R\\.([a-z]\\w*)\\.(\\w+)");

    @Test
    public void everyResourceTheSourcesNameExists() throws IOException {
        List<Path> sources = new ArrayList<>();
        try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
            s.filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt")).forEach(sources::add);
        }
        TreeSet<String> missing = new TreeSet<>();
        for (Path p : sources) {
            Matcher m = R_REF.matcher(new String(Files.readAllBytes(p), "UTF-8"));
            while (m.find()) {
                if (m.group(1).startsWith("android.") || m.group(3).equals("class")) continue;
                String pkg = m.group(1).isEmpty() ? "com.talvoria.justbilling." : m.group(1);
                try {
                    Class.forName(pkg + "R$" + m.group(2)).getField(m.group(3));
                } catch (ClassNotFoundException | NoSuchFieldException e) {
                    missing.add(pkg + "R." + m.group(2) + "." + m.group(3) + " (" + p.getFileName() + ")");
                }
            }
        }
        assertTrue("missing resources: " + missing, missing.isEmpty());
    }

    /** Captions drafted from resource names (issue 27.10) stay off the layouts. */
    private static final Pattern DRAFTED_CAPTION = Pattern.compile("android:text=\"(List item|List header|Title|Msg|One|Two|Three"
            + "|Single btn click|Main layout|Tachandhold|Recall close|Rgb due payment|Due payments head|Duepayments head"
            + "|Lb number of guests|It ll|Image view customer feedback happy 1|Order type|Chk [^\"]*)\"");

    @Test
    public void noLayoutCaptionReadsAsAResourceName() throws IOException {
        TreeSet<String> drafted = new TreeSet<>();
        try (Stream<Path> s = Files.list(Paths.get("src/main/res/layout"))) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Matcher m = DRAFTED_CAPTION.matcher(new String(Files.readAllBytes(p), "UTF-8"));
                while (m.find()) drafted.add(p.getFileName() + ": " + m.group(1));
            }
        }
        assertTrue("captions that read as resource names: " + drafted, drafted.isEmpty());
    }
}
