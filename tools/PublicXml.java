/*
 * Writes a public.xml that pins resource ids to those in a committed R.java. First it walks each
 * res folder's type subfolders and fills a shared map with every resource name found, keyed by the
 * R field name it becomes. Then it reads R.java line by line and turns each field whose resource
 * was found into a public entry. Scanning must finish before R.java is read, because the lookups
 * need the complete map.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes aapt's public.xml so that the packaged resources keep the ids of the committed R.java.
 * Only the resources that the given res folders define are pinned (aapt refuses the others).
 * Usage: java PublicXml.java R.java out/values/public.xml res-dir...
 */
public class PublicXml {

	/**
	 * Reading is line based: a class header sets the type for every int field after it.
	 */
	private static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
	private static final Pattern INT = Pattern.compile("public static final int (\\w+) *= *(\\w+);");
	/**
	 * Matches opening tags only; item takes its type from its type attribute.
	 */
	private static final Pattern VALUE = Pattern.compile(
			"<(string|color|dimen|style|attr|bool|integer|drawable|string-array|integer-array|array|item)\\b([^>]*)>");
	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
	private static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");
	private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

	/** type -> (R field name -> resource name) */
	private static final Map<String, Map<String, String>> defined = new HashMap<String, Map<String, String>>();
	/** ids that only layouts make (@+id): aapt wants them declared in values too */
	private static final Set<String> layoutIds = new HashSet<String>();
	/**
	 * Ids declared in values files, which need no extra item declaration.
	 */
	private static final Set<String> valueIds = new HashSet<String>();

	public static void main(String[] args) throws IOException {
		// args[0] is R.java and args[1] the output, so res folders start at index 2.
		for (int i = 2; i < args.length; i++) {
			File[] dirs = new File(args[i]).listFiles();
			if (dirs == null) {
				continue;
			}
			for (File dir : dirs) {
				// Qualifiers are dropped, so drawable-hdpi and drawable-xhdpi both give drawable
				// and simply overwrite the same key.
				String type = dir.getName().split("-")[0];
				for (File f : dir.listFiles()) {
					String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
					if (type.equals("values")) {
						readValues(text);
					} else {
						// Cuts at the first dot, so icon.9.png gives icon.
						String name = f.getName().replaceAll("\\..*$", "");
						define(type, name);
					}
					// Values files are scanned too, so an @+id inside them also counts.
					if (f.getName().endsWith(".xml")) {
						Matcher m = NEW_ID.matcher(text);
						while (m.find()) {
							define("id", m.group(1));
							layoutIds.add(m.group(1));
						}
					}
				}
			}
		}
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		String type = null;
		for (String line : new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8).split("\n")) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) {
				type = c.group(1);
				continue;
			}
			Matcher m = INT.matcher(line);
			if (type == null || type.equals("styleable") || !m.find() || !defined.containsKey(type)) {
				continue;
			}
			// Null for fields that no res folder defines, which are left out.
			String name = defined.get(type).get(m.group(1));
			// An id made only by layouts is declared as an item just before its public entry.
			if (name != null && type.equals("id") && layoutIds.contains(name) && !valueIds.contains(name)) {
				out.append("\t<item type=\"id\" name=\"").append(name).append("\"/>\n");
			}
			if (name != null) {
				// Long.decode takes hex or decimal literals; output is always 0x plus lowercase
				// hex, e.g. 0x7f010000.
				out.append("\t<public type=\"").append(type).append("\" name=\"").append(name)
						.append("\" id=\"0x").append(Long.toHexString(Long.decode(m.group(2)))).append("\"/>\n");
			}
		}
		out.append("</resources>\n");
		File target = new File(args[1]);
		target.getParentFile().mkdirs();
		Files.write(target.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void readValues(String text) {
		Matcher m = VALUE.matcher(text);
		while (m.find()) {
			Matcher n = NAME.matcher(m.group(2));
			// Tags without a name, and android: overrides, are skipped.
			if (!n.find() || n.group(1).startsWith("android:")) {
				continue;
			}
			String type = m.group(1);
			if (type.equals("item")) {
				Matcher t = TYPE.matcher(m.group(2));
				if (!t.find()) {
					continue;
				}
				type = t.group(1);
			} else if (type.endsWith("array")) {
				type = "array";
			}
			define(type, n.group(1));
			if (type.equals("id")) {
				valueIds.add(n.group(1));
			}
		}
	}

	private static void define(String type, String name) {
		if (!defined.containsKey(type)) {
			defined.put(type, new LinkedHashMap<String, String>());
		}
		// R turns dots into underscores, so style Theme.App is keyed Theme_App to match its R
		// field.
		defined.get(type).put(name.replace('.', '_'), name);
	}
}
