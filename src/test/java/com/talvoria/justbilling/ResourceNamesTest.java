/*
 * Three JUnit checks that read the module's sources and resources by paths relative to the working
 * directory, so they must run from the module root. The first resolves each R reference in Java
 * and Kotlin sources by reflection against the compiled R classes. The other two share strings()
 * and DRAFTED_CAPTION to flag captions, menu titles and dialog texts that read as resource names.
 * The third also requires each menu item to be referred to by a class that inflates its menu. Each
 * test gathers findings in a TreeSet and asserts once, listing them all sorted.
 */
package com.talvoria.justbilling;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Every R.<type>.<name> that the sources name, in the build or not yet, is a resource that R holds. */
public class ResourceNamesTest {
    /**
     * Group 1 is an optional dotted qualifier, group 2 the resource type (starting lower case) and
     * group 3 the name. For example, "com.talvoria.justbilling.R.string.app_name" gives
     * "com.talvoria.justbilling.", "string" and "app_name". The lookbehind stops a match from
     * starting inside a longer identifier such as "MyR.id.x".
     */
    private static final Pattern R_REF = Pattern.compile("(?<![\\w$])((?:[A-Za-z_]\\w*\\.)*)R\\.([a-z]\\w*)\\.(\\w+)");

    @Test
    public void everyResourceTheSourcesNameExists() throws IOException {
        List<Path> sources = new ArrayList<>();
        try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
            s.filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt")).forEach(sources::add);
        }
        // Sorted and deduplicated, so a reference repeated in one file is reported once.
        TreeSet<String> missing = new TreeSet<>();
        for (Path p : sources) {
            Matcher m = R_REF.matcher(new String(Files.readAllBytes(p), "UTF-8"));
            while (m.find()) {
                // Platform resources (android.R...) are not in the app's R, and a name of "class"
                // is skipped because no field can have that reserved name.
                if (m.group(1).startsWith("android.") || m.group(3).equals("class")) continue;
                // An unqualified reference is resolved in the app's own package, whatever package
                // the source file is in. A qualifier keeps its trailing dot, so both forms join
                // straight onto "R$".
                String pkg = m.group(1).isEmpty() ? "com.talvoria.justbilling." : m.group(1);
                try {
                    // Nested R classes have binary names with $, e.g. R.layout.main becomes class
                    // com.talvoria.justbilling.R$layout with field main. A missing class and a
                    // missing field both count as missing.
                    Class.forName(pkg + "R$" + m.group(2)).getField(m.group(3));
                } catch (ClassNotFoundException | NoSuchFieldException e) {
                    missing.add(pkg + "R." + m.group(2) + "." + m.group(3) + " (" + p.getFileName() + ")");
                }
            }
        }
        assertTrue("missing resources: " + missing, missing.isEmpty());
    }

    /** Captions drafted from resource names. */
    private static final Pattern DRAFTED_CAPTION = Pattern.compile("List item|List header|Title|Msg|One|Two|Three"
            + "|Comments date|Order queue customer|(Exchnage d|D)iscount recoverd|Customer (loyalty amount|loyalty|vehicle no|dob|status|vehicle type|identification)"
            + "|Single btn click|Main layout|Tachandhold|Recall close|Rgb due payment|Due payments head|Duepayments head"
            + "|Lb number of guests|It ll|Image view customer feedback (happy|neutral|sad) 1|Order type|Chk .*"
            + "|Slide (sub)?header \\d+|Activation code message2|Display|Trail|Buy new sub|Psms count|Tsms count"
            // Production header buttons, supplier form and its empty-name message, the user form's password
            + "|Production proceed|Production cancel|Supplier active|Supplier pincode|Supplier state|Purchase total head"
            + "|Purchase no head|Supplier name validation|Token"
            + "|Message clear (transaction|all)|Backup (message|title)|Printer validate|Collection for invocices|Dispath pay"
            + "|Prod title|General tab|Attributes tab|Pricing tab|Negative|Search invoices|Ansfer date|Send qty|Req name"
            + "|Item root|Req head|Empty message|Error txt view|Available quantity label|Error msg quantity mismatch"
            // Setting rows' checkboxes
            + "|Cb select discount|Select rounding"
            // App settings' scanner and billing-mode choices, the error-log dialog's button
            + "|Type (camera|barcode gun)|Billing mode (touch|barcode|voice)|App maintenance clear log"
            + "|(?i:Image btn next)");
    /** Words that are real captions elsewhere, drafted in these layouts: list rows, and the requisition branch pop-up
     *  (activity_salesorder_selection outside the print section that the pop-up hides). */
    private static final Map<String, Pattern> DRAFTED_IN = Map.of(
            "item_master_list.xml", Pattern.compile("Item|Sub item"),
            "item_product_list.xml", Pattern.compile("Brand|Description|Top selling header|Sold|Stock left"),
            "item_modifiers.xml", Pattern.compile("Category|Box modifier|Card"),
            "activity_salesorder_selection.xml", Pattern.compile("Print KOT|Default|Print sticker"));
    /** A value that is its own name in words, with a word from resource naming after its first word. */
    private static final Pattern NAME_WORD = Pattern.compile("(?i) (msg|str|txn|pass|subtitle|label|title|message)\\b");
    private static final Pattern STRING_REF = Pattern.compile("R\\.string\\.(\\w+)");

    /** Layout captions (text and hints, literal or the string value they name) and the string values the code shows. */
    @Test
    public void noCaptionReadsAsAResourceName() throws Exception {
        DocumentBuilder xml = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Map<String, String> strings = strings(xml);
        TreeSet<String> drafted = new TreeSet<>();
        try (Stream<Path> s = Files.list(Paths.get("src/main/res/layout"))) {
            for (Path p : (Iterable<Path>) s::iterator) {
                String file = p.getFileName().toString();
                // DRAFTED_IN.get gives null for any layout not in the map, so those files are
                // checked against DRAFTED_CAPTION alone.
                collect(xml.parse(p.toFile()).getDocumentElement(), file, strings, DRAFTED_IN.get(file), drafted);
            }
        }
        try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
            for (Path p : (Iterable<Path>) s::iterator) {
                if (!p.toString().endsWith(".java") && !p.toString().endsWith(".kt")) continue;
                Matcher m = STRING_REF.matcher(new String(Files.readAllBytes(p), "UTF-8"));
                while (m.find()) {
                    String v = strings.get(m.group(1));
                    // && binds tighter than ||, so a value is flagged when it wholly matches
                    // DRAFTED_CAPTION, or when it equals its own name with underscores turned to
                    // spaces and also holds a NAME_WORD after its first word. Example: error_msg
                    // with value "Error msg" is flagged by the second test, while "Msg" alone is
                    // caught by DRAFTED_CAPTION.
                    if (v != null && (DRAFTED_CAPTION.matcher(v).matches() || v.equalsIgnoreCase(m.group(1).replace('_', ' ').trim())
                            && NAME_WORD.matcher(v).find())) drafted.add("R.string." + m.group(1) + ": " + v);
                }
            }
        }
        assertTrue("captions that read as resource names: " + drafted, drafted.isEmpty());
    }

    /** Menu titles drafted from item ids. */
    private static final Pattern DRAFTED_TITLE = Pattern.compile(".+ (save|edit|icon)|Pdf.*|(Invoice|Order) template|Switch dept"
            + "|Expense filter|Inventory .*");
    /**
     * Matches createDialog calls whose second and third arguments each end in an R.string name
     * followed by a closing parenthesis, such as getString(R.string.a); group 1 is the first name
     * and group 2 the second. No argument may contain a comma, since each is matched only up to
     * the next comma.
     */
    private static final Pattern DIALOG = Pattern.compile("createDialog\\(\\s*[^,]+,\\s*[^,]*?R\\.string\\.(\\w+)\\)\\s*,\\s*[^,]*?R\\.string\\.(\\w+)\\)");

    /** Each menu item is one the classes inflating the menu find or handle (not a view they look up), titled in words;
     *  no dialog's message repeats its title. */
    @Test
    public void menusHoldOnlyHandledItemsInWords() throws Exception {
        DocumentBuilder xml = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Map<String, String> strings = strings(xml);
        List<String> sources = new ArrayList<>();
        try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
            for (Path p : (Iterable<Path>) s::iterator) {
                if (p.toString().endsWith(".java") || p.toString().endsWith(".kt")) sources.add(new String(Files.readAllBytes(p), "UTF-8"));
            }
        }
        TreeSet<String> wrong = new TreeSet<>();
        try (Stream<Path> s = Files.list(Paths.get("src/main/res/menu"))) {
            for (Path p : (Iterable<Path>) s::iterator) {
                String file = p.getFileName().toString();
                Pattern inflate = Pattern.compile("R\\.menu\\." + file.replace(".xml", "") + "\\b");
                List<String> inflaters = new ArrayList<>();
                for (String src : sources) if (inflate.matcher(src).find()) inflaters.add(src);
                NodeList items = xml.parse(p.toFile()).getElementsByTagName("item");
                for (int i = 0; i < items.getLength(); i++) {
                    Element item = (Element) items.item(i);
                    String id = item.getAttribute("android:id").replace("@+id/", "");
                    // A mention directly preceded by findViewById( or findFragmentById( does not
                    // count, so a class that only looks up a view with the same id still leaves
                    // the item unhandled. Any other R.id.<id> in an inflating source does count.
                    Pattern named = Pattern.compile("(?<!findViewById\\(|findFragmentById\\()R\\.id\\." + id + "\\b");
                    if (inflaters.stream().noneMatch(src -> named.matcher(src).find())) wrong.add(file + ": " + id + " not handled");
                    String title = item.getAttribute("android:title");
                    if (title.startsWith("@string/")) title = strings.getOrDefault(title.substring(8), title);
                    // matches() needs the whole title to match, e.g. "Invoice save" and "Inventory
                    // list" are caught by DRAFTED_TITLE.
                    if (DRAFTED_TITLE.matcher(title).matches() || DRAFTED_CAPTION.matcher(title).matches()) wrong.add(file + ": " + title);
                }
            }
        }
        for (String src : sources) {
            Matcher m = DIALOG.matcher(src);
            while (m.find()) {
                // Resolved values are compared, not names, and a title name absent from
                // strings.xml is skipped.
                if (strings.get(m.group(1)) != null && strings.get(m.group(1)).equals(strings.get(m.group(2)))) wrong.add("dialog message " + m.group(2) + " repeats its title");
            }
        }
        assertTrue("drafted menu items and dialogs: " + wrong, wrong.isEmpty());
    }

    /** The app's string values by name. */
    private static Map<String, String> strings(DocumentBuilder xml) throws Exception {
        Map<String, String> strings = new HashMap<>();
        // Only the default values/strings.xml is read. If a name occurs twice, the later value
        // wins, and getTextContent joins the text of any nested markup.
        NodeList values = xml.parse(new File("src/main/res/values/strings.xml")).getElementsByTagName("string");
        for (int i = 0; i < values.getLength(); i++) {
            strings.put(((Element) values.item(i)).getAttribute("name"), values.item(i).getTextContent());
        }
        return strings;
    }

    private static void collect(Element e, String file, Map<String, String> strings, Pattern local, Set<String> drafted) {
        // The id check comes first, so the print section element and everything below it are
        // checked without the file's local pattern; the null is passed down through the recursion.
        if (e.getAttribute("android:id").equals("@+id/lyt_print_section")) local = null;
        for (String a : new String[] {"android:text", "android:hint", "app:hint", "app:hintText"}) {
            String v = e.getAttribute(a);
            if (v.startsWith("@string/")) v = strings.getOrDefault(v.substring(8), v);
            if (DRAFTED_CAPTION.matcher(v).matches() || local != null && local.matcher(v).matches()) drafted.add(file + ": " + v);
        }
        Element previous = null;
        // previous tracks element children only, skipping text and comment nodes, so whitespace
        // between tags does not break the TextView-then-CheckBox pairing.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element c = (Element) n;
            // Loose text above a checkbox that repeats the checkbox's own caption
            if (previous != null && previous.getTagName().equals("TextView") && c.getTagName().equals("CheckBox")
                    && !caption(previous, strings).isEmpty() && caption(previous, strings).equalsIgnoreCase(caption(c, strings))) {
                drafted.add(file + ": " + caption(previous, strings) + " above its checkbox");
            }
            collect(c, file, strings, local, drafted);
            previous = c;
        }
    }

    private static String caption(Element e, Map<String, String> strings) {
        String v = e.getAttribute("android:text");
        // Only android:text counts as a caption here, and a @string/ name absent from the map is
        // returned as written.
        return v.startsWith("@string/") ? strings.getOrDefault(v.substring(8), v) : v;
    }
}
