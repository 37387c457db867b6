/*
 * Parses assets/Config.xml into a shared DOM document when an instance is constructed, and then
 * serves int and long settings from it through static getters. A setting is named by a
 * slash-separated path of element names, read from the first Application element downward. Each
 * getter falls back to the caller's default when the document is missing, the path isn't found or
 * the text doesn't parse. An instance must be constructed before any getter can return anything
 * but its default.
 */
package info.sybevex.komoro.navigation.settings;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ConfigReader {
    /**
     * Static and shared by all callers; an assignment happens only on a successful parse, so a
     * failed parse keeps any earlier document, and while it is null every getter returns its
     * default.
     */
    private static Document configDocument = null;
    
    public ConfigReader(Context context) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open("Config.xml");
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            configDocument = documentBuilder.parse(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Returns defaultValue for a missing path or text that isn't an int; e.g. "12" gives 12, while
     * "abc", "1.5" or an out-of-range number gives the default.
     */
    public static int getInt(String name, int defaultValue) {
        int result = defaultValue;
        String value = getValue(name);
        if (value != null) {
            try {
                result = Integer.valueOf(value);
            } catch (Exception exception) {
                result = defaultValue;
            }
        }
        return result;
    }
    
    /**
     * Same fallback rules as getInt, over the long range.
     */
    public static long getLong(String name, long defaultValue) {
        long result = defaultValue;
        String value = getValue(name);
        if (value != null) {
            try {
                result = Long.valueOf(value);
            } catch (Exception exception) {
                result = defaultValue;
            }
        }
        return result;
    }
    
    /**
     * Walks down one level per path segment: for "A/B" it finds the first child element named A
     * under Application, then B among A's children, and returns the value of B's first child node.
     * It returns null when a level has no match or when a matched node that isn't the last segment
     * has no children.
     */
    private static String getValue(String name) {
        String result = null;
        if (configDocument == null) {
            result = null;
        } else {
            String[] nameArray = name.split("/");
            NodeList list = configDocument.getElementsByTagName("Application");
            Node node = list.item(0);
            int nameIndex = 0;
            // A name made only of slashes splits into no parts and reads the text directly under
            // the Application element.
            if(nameArray.length != 0) {
                while (node.hasChildNodes()) {
                    node = node.getFirstChild();
                    // Scans one level's siblings in document order, so the first of several
                    // same-named elements wins; a match on an earlier segment breaks out to
                    // descend into that node.
                    while (true) {
                        if (node == null)
                            return null;
                        String nodeType  = node.getNodeName();
                        String nodeValue = "";
                        // An element with no children yields an empty string, which the numeric
                        // getters then reject.
                        if (node.getFirstChild() != null)
                            nodeValue = node.getFirstChild().getNodeValue();
                        
                        if (nodeType.equals(nameArray[nameIndex])) {
                            if (nameIndex == nameArray.length - 1)
                                return nodeValue;
                            ++nameIndex;
                            break;
                        }
                        node = node.getNextSibling();
                    }
                }
            } else {
                result = node.getFirstChild().getNodeValue();
            }
        }
        return result;
    }
}
