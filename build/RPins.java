/*
 * Runs as one main method in three passes. It reads R.java into type → name → hex id, collects
 * what every file under the res dir defines, and writes the two XML files from those maps. The id
 * type is filled from both sides: each R.java id is written into ids.xml and added to the defined
 * set, so every R.java id reaches public.xml even if no layout declares it. Names defined in res
 * but absent from R.java are reported on stderr and left out of public.xml.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: pins every resource that res defines to its value in the hand-kept R.java, so that
 * aapt gives the compiled resources the ids that the code was written against.
 * Usage: java build/RPins.java R.java resDir outDir (writes outDir/values/public.xml and ids.xml).
 */
public class RPins {
	public static void main(String[] args) throws IOException {
		// Outer map keeps R.java class order; each inner TreeMap holds field name → hex literal as
		// written, e.g. "app_name" → "0x7f0b0001".
		Map<String, Map<String, String>> r = new LinkedHashMap<>();
		String type = null;
		for (String line : Files.readAllLines(Path.of(args[0]), StandardCharsets.UTF_8)) {
			Matcher c = Pattern.compile("static final class (\\w+)").matcher(line);
			// Only lowercase hex literals of the form 0x7f plus six digits count, so fields with
			// any other value or formatting are ignored.
			Matcher f = Pattern.compile("static final int (\\w+) = (0x7f[0-9a-f]{6});").matcher(line);
			if (c.find()) {
				type = c.group(1);
				r.put(type, new TreeMap<>());
			} else if (f.find() && type != null && !type.equals("styleable")) {
				r.get(type).put(f.group(1), f.group(2));
			}
		}
		// Resource type → names that res defines, both sorted, which fixes the order of entries in
		// public.xml.
		Map<String, TreeSet<String>> defined = new TreeMap<>();
		// The word boundary keeps "string" from matching "string-array", and multi-word tags are
		// listed before their prefixes.
		Pattern valueTag = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|array|attr|bool|integer|plurals|drawable|item)\\b([^>]*)>");
		Pattern name = Pattern.compile("\\bname=\"([^\"]+)\"");
		Pattern itemType = Pattern.compile("\\btype=\"(\\w+)\"");
		Pattern newId = Pattern.compile("@\\+id/(\\w+)");
		List<Path> files = new ArrayList<>();
		try (Stream<Path> s = Files.walk(Path.of(args[1]))) {
			s.filter(Files::isRegularFile).forEach(files::add);
		}
		for (Path p : files) {
			String dir = p.getParent().getFileName().toString();
			// The directory name up to the first dash is the type, e.g. "drawable-hdpi" →
			// "drawable", "values-zh" → "values".
			String dirType = dir.split("-")[0];
			String file = p.getFileName().toString();
			// Non-XML files such as images give empty text, so they add only their file name and
			// no ids.
			String text = file.endsWith(".xml") ? Files.readString(p, StandardCharsets.UTF_8) : "";
			if (dirType.equals("values")) {
				Matcher m = valueTag.matcher(text);
				while (m.find()) {
					Matcher n = name.matcher(m.group(2));
					if (!n.find()) continue;
					String t = m.group(1);
					if (t.equals("item")) {
						Matcher it = itemType.matcher(m.group(2));
						if (!it.find()) continue; // an item inside a style or array
						t = it.group(1);
					}
					// string-array and integer-array both fold into the single "array" type.
					if (t.endsWith("-array")) t = "array";
					defined.computeIfAbsent(t, k -> new TreeSet<>()).add(n.group(1));
				}
			} else {
				// Drops the extension, with a nine-patch ".9" included, e.g. "btn_bg.9.png" →
				// "btn_bg".
				defined.computeIfAbsent(dirType, k -> new TreeSet<>()).add(file.replaceFirst("(\\.9)?\\.\\w+$", ""));
			}
			// Scans every XML file, values files included, for "@+id/" declarations.
			Matcher ids = newId.matcher(text);
			while (ids.find()) defined.computeIfAbsent("id", k -> new TreeSet<>()).add(ids.group(1));
		}
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		// every id of R.java is defined here, so that each can be pinned
		for (String id : r.getOrDefault("id", Map.of()).keySet()) {
			ids.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
			defined.computeIfAbsent("id", k -> new TreeSet<>()).add(id);
		}
		for (Map.Entry<String, TreeSet<String>> e : defined.entrySet()) {
			Map<String, String> known = r.getOrDefault(e.getKey(), Map.of());
			for (String n : e.getValue()) {
				// R.java field names use underscores where resource names use dots, so a style
				// "Theme.App" is looked up as "Theme_App".
				String value = known.get(n.replace('.', '_'));
				if (value == null) {
					// Skips the entry, so aapt assigns this name an id of its own.
					System.err.println("RPins: " + e.getKey() + "/" + n + " is not in R.java and takes a free id");
					continue;
				}
				pub.append("  <public type=\"").append(e.getKey()).append("\" name=\"").append(n)
						.append("\" id=\"").append(value).append("\"/>\n");
			}
		}
		// Creates outDir/values if needed; both files are overwritten on each run.
		Path out = Path.of(args[2], "values");
		Files.createDirectories(out);
		Files.writeString(out.resolve("public.xml"), pub.append("</resources>\n"), StandardCharsets.UTF_8);
		Files.writeString(out.resolve("ids.xml"), ids.append("</resources>\n"), StandardCharsets.UTF_8);
	}
}
