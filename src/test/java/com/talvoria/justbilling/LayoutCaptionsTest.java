package com.talvoria.justbilling;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TreeSet;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** A drop-down list shows only its chosen row, so each one in the layouts has its caption right above it
 *  (or before it in its row): the text view just before it, or before the group it opens. */
public class LayoutCaptionsTest {
    @Test
    public void everyDropDownListHasItsCaptionBeforeIt() throws Exception {
        DocumentBuilder xml = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        TreeSet<String> bare = new TreeSet<>();
        try (Stream<Path> s = Files.list(Paths.get("src/main/res/layout"))) {
            for (Path p : (Iterable<Path>) s::iterator) {
                NodeList spinners = xml.parse(p.toFile()).getElementsByTagName("com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner");
                for (int i = 0; i < spinners.getLength(); i++) {
                    Element spinner = (Element) spinners.item(i);
                    if (!isCaption(captionPlace(spinner), gone(spinner))) bare.add(p.getFileName() + ": " + spinner.getAttribute("android:id"));
                }
            }
        }
        assertTrue(bare.size() + " drop-down lists without a caption: " + bare, bare.isEmpty());
    }

    /** The element before the spinner, or before the innermost group that the spinner opens. */
    private static Element captionPlace(Element e) {
        while (true) {
            Node n = e.getPreviousSibling();
            while (n != null && !(n instanceof Element)) n = n.getPreviousSibling();
            if (n != null) return (Element) n;
            if (!(e.getParentNode() instanceof Element)) return null;
            e = (Element) e.getParentNode();
        }
    }

    private static boolean gone(Element e) {
        return e.getAttribute("android:visibility").equals("gone");
    }

    private static boolean isCaption(Element e, boolean listGone) {
        return e != null && e.getTagName().endsWith("TextView") && (listGone || !gone(e))
                && !(e.getAttribute("android:text").isEmpty() && e.getAttribute("android:id").isEmpty());
    }
}
