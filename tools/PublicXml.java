/*
 * Reads the int fields of R.java grouped by nested class, then walks res and collects each
 * resource the folder defines as type/name, from values XML entries and from other files' names.
 * Ids that R.java lists but res does not define go to values/ids.xml and join the defined set, so
 * the public.xml pass that follows pins them too. Each defined resource with an R.java value gets
 * a public entry carrying that value, with attr and anim given each other's type byte.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: makes aapt give every resource the id that R.java holds. Writes values/ids.xml (each
 * R.id) and values/public.xml (each R.java field whose resource the res folder defines). aapt wants attr
 * as the first type (0x7f01), where R.java has anim: the two are pinned with their types traded,
 * and SwapTypes trades them back in the apk.
 * Usage: java tools/PublicXml.java path/to/R.java path/to/res
 */
public class PublicXml {
    public static void main(String[] args) throws IOException {
        Map<String, Map<String, Integer>> r = readR(Files.readString(Path.of(args[0])));
        Path res = Path.of(args[1]);
        Map<String, String> defined = new TreeMap<>(); // "type/name" -> name as res spells it
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // The qualifier suffix is dropped: drawable-hdpi gives drawable and values-v21 is
                // read as values, so one name under several qualifiers lands on a single key.
                String dir = f.getParent().getFileName().toString().split("-")[0];
                String file = f.getFileName().toString();
                if (dir.equals("values")) {
                    readValues(Files.readString(f), defined);
                } else {
                    // Strips the last extension and any .9 before it: icon.9.png gives icon,
                    // main.xml gives main.
                    String name = file.replaceAll("(\\.9)?\\.[^.]+$", "");
                    defined.put(dir + "/" + name, name);
                }
            }
        }
        StringBuilder ids = new StringBuilder("<resources>\n");
        for (String id : r.getOrDefault("id", Map.of()).keySet()) {
            if (defined.containsKey("id/" + id)) {
                continue;
            }
            ids.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
            // Registering the new id lets the public loop below pin it as well.
            defined.put("id/" + id, id);
        }
        StringBuilder pub = new StringBuilder("<resources>\n");
        for (Map.Entry<String, String> e : defined.entrySet()) {
            String type = e.getKey().substring(0, e.getKey().indexOf('/'));
            // R.java spells dots as underscores, so style Theme.App is looked up as Theme_App; a
            // resource with no R field gets no public entry.
            Integer value = r.getOrDefault(type, Map.of()).get(e.getValue().replace('.', '_'));
            if (value != null) {
                if (type.equals("attr") || type.equals("anim")) {
                    // E.g. attr 0x7f020004 becomes 0x7f010004 and anim 0x7f010004 becomes
                    // 0x7f020004, since 2 xor 3 is 1 and 1 xor 3 is 2.
                    value ^= 0x30000; // 0x7f01xxxx <-> 0x7f02xxxx
                }
                pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, e.getValue(), value));
            }
        }
        Files.writeString(res.resolve("values/ids.xml"), ids.append("</resources>\n"));
        Files.writeString(res.resolve("values/public.xml"), pub.append("</resources>\n"));
    }

    /**
     * A class header switches the current map and each later int assignment goes into it. Fields
     * before any class are dropped, and int[] fields never match because the pattern needs a space
     * right after int.
     */
    static Map<String, Map<String, Integer>> readR(String src) {
        Map<String, Map<String, Integer>> r = new LinkedHashMap<>();
        Map<String, Integer> current = null;
        Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+) ?= ?(0x[0-9a-fA-F]+|\\d+);").matcher(src);
        while (m.find()) {
            if (m.group(1) != null) {
                current = r.computeIfAbsent(m.group(1), k -> new LinkedHashMap<>());
            } else if (current != null) {
                current.put(m.group(2), Integer.decode(m.group(3)));
            }
        }
        return r;
    }

    static void readValues(String xml, Map<String, String> defined) {
        Matcher m = Pattern.compile("<(string|color|dimen|style|integer|bool|array|string-array|integer-array|item|attr)\\s([^>]*)>")
                .matcher(xml);
        while (m.find()) {
            String tag = m.group(1), attrs = m.group(2);
            Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(attrs);
            if (!name.find() || name.group(1).startsWith("android:")) {
                continue;
            }
            String type = tag.endsWith("array") ? "array" : tag;
            if (tag.equals("item")) {
                // An item names its own type, as in type="id"; an item with no type attribute is
                // skipped.
                Matcher t = Pattern.compile("type=\"([^\"]+)\"").matcher(attrs);
                if (!t.find()) {
                    continue;
                }
                type = t.group(1);
            }
            // A self-closing attr with no format, like <attr name="x"/>, is not counted as
            // defining that attr.
            if (tag.equals("attr") && !attrs.contains("format=") && attrs.endsWith("/")) {
                continue;
            }
            defined.put(type + "/" + name.group(1), name.group(1));
        }
    }
}
