/*
 * Prepares an Android app's classes, sources and resources for a Maven build, in the order main
 * runs them. Each AAR's extracted files are recorded in a stamp list, so later runs can skip
 * unchanged archives and removeStaleClasses can spare library classes. selectSources mirrors the
 * wanted Java and Kotlin files, rewriting only those that changed. resources unpacks and rewrites
 * the AARs' resources, runs aapt once over everything, then builds each library's R from its own
 * R.txt using the merged ids. frameworkAttrs must be loaded before any rewrite, because rewrite
 * and dropUnknown read it.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources (java build/Prepare.java target):
 * 1. puts the classes of every AAR (classes.jar, libs/*.jar) into target/classes (test AARs into target/test-classes);
 * 2. copies src/main/java and stubs/, less what build/not-built.txt lists, into target/selected-src;
 * 3. rewrites the AARs' resources so that aapt v1 takes them, runs aapt over src/main/res and them, and writes
 *    R for the app's packages and for each AAR's package, the resource package and Robolectric's test config.
 */
public class Prepare {
    /**
     * root is the working directory, so the step must be started from the project root; target is
     * set from the first argument before anything reads it.
     */
    static Path root = Paths.get("").toAbsolutePath(), target;

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]);
        // Only the main AARs' file list is kept: test classes land in test-classes, which
        // removeStaleClasses never touches.
        Set<String> libraryFiles = unpackAars(target.resolve("aar/main"), target.resolve("classes"));
        unpackAars(target.resolve("aar/test"), target.resolve("test-classes"));
        // Runs after unpacking, which only adds files: anything in classes that no main AAR stamp
        // lists is deleted.
        removeStaleClasses(target.resolve("classes"), libraryFiles);
        selectSources();
        // A project without a manifest gets classes and sources only, with no R and no test
        // config.
        if (Files.exists(root.resolve("src/main/AndroidManifest.xml"))) resources();
    }

    // ---- 1. AAR classes ----
    /** Returns the files that the AARs put into out; each AAR's list is kept in target/aar-stamps. */
    static Set<String> unpackAars(Path dir, Path out) throws IOException {
        Set<String> all = new HashSet<>();
        // A missing AAR directory yields an empty set, and removeStaleClasses then deletes every
        // file in classes.
        if (!Files.isDirectory(dir)) return all;
        Files.createDirectories(out);
        for (Path aar : list(dir, ".aar")) {
            Path stamp = target.resolve("aar-stamps").resolve(aar.getFileName() + ".files");
            // An AAR is unpacked again when its stamp is missing, when the stamp's time differs
            // from the AAR's, or when any file the stamp lists is gone from out; otherwise the
            // earlier files are reused.
            if (!Files.exists(stamp) || !Files.getLastModifiedTime(stamp).equals(Files.getLastModifiedTime(aar))
                    || Files.readAllLines(stamp).stream().anyMatch(n -> !Files.exists(out.resolve(n)))) {
                List<String> names = new ArrayList<>();
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        // Only the top-level classes.jar and jars under libs/ are read, each as a
                        // nested zip stream without being written to disk.
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) { extract(jar, out, names); }
                        }
                    }
                }
                Files.createDirectories(stamp.getParent());
                // names can repeat when two jars hold the same entry; the later copy overwrites
                // the file, and the set all drops the duplicate.
                Files.write(stamp, names);
                // Giving the stamp the AAR's time is what lets the equality check succeed on the
                // next run; a newer or an older AAR both trigger re-extraction.
                Files.setLastModifiedTime(stamp, Files.getLastModifiedTime(aar));
            }
            // The stamp is read back in both branches, so fresh and reused lists are handled
            // alike.
            all.addAll(Files.readAllLines(stamp));
        }
        return all;
    }

    /** The app's classes are compiled anew each build: classes of sources that left the build must not linger. */
    static void removeStaleClasses(Path classes, Set<String> libraryFiles) throws IOException {
        // An empty suffix makes list return every regular file; directories left empty stay.
        for (Path f : list(classes, "")) {
            // Entry names use '/', so Windows separators are turned into '/' before the lookup,
            // e.g. a\B.class becomes a/B.class.
            String rel = classes.relativize(f).toString().replace('\\', '/');
            if (!libraryFiles.contains(rel)) Files.delete(f);
        }
    }

    static void extract(ZipInputStream jar, Path out, List<String> names) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // META-INF/*.kotlin_module stays: Kotlin finds a library's top-level functions through it
            if (e.isDirectory() || (e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module"))) continue;
            Path p = out.resolve(e.getName());
            Files.createDirectories(p.getParent());
            // Only ARouter class files are read whole, so their constant pool can be rewritten;
            // every other entry is streamed to disk, replacing an earlier copy.
            if (e.getName().startsWith("com/alibaba/android/arouter/") && e.getName().endsWith(".class")) Files.write(p, jetify(jar.readAllBytes()));
            else Files.copy(jar, p, StandardCopyOption.REPLACE_EXISTING);
            // The name is recorded only after the file is written, so a stamp lists only files
            // that were created.
            names.add(e.getName());
        }
    }

    /** What Jetifier does in an Android build: ARouter's classes name the old support library; point them at AndroidX. */
    static final String[][] JETIFY = {{"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"},
            {"android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat"},
            {"android/support/annotation/", "androidx/annotation/"}};

    /** Rewrites the class file's UTF-8 constants; every other constant is copied as it is. */
    static byte[] jetify(byte[] c) throws IOException {
        // Only the constant pool is parsed; everything after it is appended unchanged by
        // transferTo.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        // The magic number, then the minor and major version read together as one int.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // The pool count is one more than the number of slots, and index 0 is unused, hence the
        // loop from 1.
        int n = in.readUnsignedShort();
        out.writeShort(n);
        for (int i = 1; i < n; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // Tag 1 is a UTF-8 constant, which readUTF and writeUTF encode in the same
                // modified UTF-8 the class format uses. Each pair is applied in turn, e.g.
                // android/support/annotation/NonNull becomes androidx/annotation/NonNull, and the
                // length is rewritten for the new string.
                case 1: String s = in.readUTF(); for (String[] m : JETIFY) s = s.replace(m[0], m[1]); out.writeUTF(s); break;
                // Long and double constants take two pool slots, so i is advanced once more.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                // Class, string, method type, module and package constants each hold one two-byte
                // index.
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                // A method handle holds a one-byte kind followed by a two-byte index.
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                // The remaining tags hold four bytes: two indices, or an int or a float.
                default: out.writeInt(in.readInt());
            }
        }
        in.transferTo(out);
        return buf.toByteArray();
    }

    // ---- 2. sources ----
    static void selectSources() throws IOException {
        // build/not-built.txt must exist. Text after '#' is dropped and blank lines are skipped;
        // an entry ending in '/' excludes a whole directory, any other entry a single file, both
        // relative to the project root, e.g. src/main/java/a/B.java.
        List<String> excluded = new ArrayList<>();
        for (String l : Files.readAllLines(root.resolve("build/not-built.txt"))) {
            l = l.replaceAll("#.*", "").trim();
            if (!l.isEmpty()) excluded.add(l);
        }
        Path out = target.resolve("selected-src");
        Set<Path> wanted = new HashSet<>();
        for (String srcRoot : List.of("src/main/java", "stubs")) {
            Path base = root.resolve(srcRoot);
            if (!Files.isDirectory(base)) continue;
            try (Stream<Path> s = Files.walk(base)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    String rel = root.relativize(f).toString().replace('\\', '/');
                    if (!(rel.endsWith(".java") || rel.endsWith(".kt"))) continue;
                    if (excluded.stream().anyMatch(x -> rel.equals(x) || (x.endsWith("/") && rel.startsWith(x)))) continue;
                    // dest is relative to its own source root, so src/main/java and stubs share
                    // one namespace in selected-src.
                    Path dest = out.resolve(base.relativize(f).toString());
                    // A file present in both roots, e.g. src/main/java/a/B.java and
                    // stubs/a/B.java, maps to one dest and stops the build.
                    if (!wanted.add(dest)) throw new IllegalStateException("two sources for " + dest);
                    // An identical file is left untouched, so its timestamp stays; mismatch
                    // returns -1 only for equal content.
                    if (!Files.exists(dest) || Files.mismatch(f, dest) != -1) {
                        Files.createDirectories(dest.getParent());
                        Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        // Files mirrored on an earlier run whose sources have since been removed or excluded are
        // deleted here.
        if (Files.isDirectory(out)) {
            try (Stream<Path> s = Files.walk(out)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) if (!wanted.contains(f)) Files.delete(f);
            }
        }
    }

    // ---- 3. resources ----
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static Set<String> frameworkAttrs;

    static void resources() throws Exception {
        // res-work is rebuilt from nothing on each run, so rewritten resources never mix with
        // those of an earlier run.
        Path work = target.resolve("res-work");
        deleteTree(work);
        // Must come before the AAR loop, because rewrite and dropUnknown read frameworkAttrs.
        frameworkAttrs = frameworkAttrs();
        // The app's res first: in aapt v1 the first -S wins. Then each AAR's, dependents before their dependencies.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", root.resolve("src/main/AndroidManifest.xml").toString(), "-S", root.resolve("src/main/res").toString()));
        // Insertion order follows the sorted AARs; if two AARs declare one package, the later
        // R.txt replaces the earlier one but keeps the first position.
        Map<String, Path> aarRTxt = new LinkedHashMap<>();
        List<Path> aars = list(target.resolve("aar/main"), ".aar");
        // Material AARs come first, then appcompat, then the rest, each group ordered by path,
        // e.g. material-1.aar, appcompat-1.aar, core-1.aar; the -S arguments follow this order.
        aars.sort(Comparator.comparingInt(Prepare::aarRank).thenComparing(Path::toString));
        for (Path aar : aars) {
            Path dir = work.resolve(aar.getFileName().toString().replace(".aar", ""));
            String pkg = null;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("AndroidManifest.xml")) {
                        // The package comes from the first package="..." in the manifest; if there
                        // is none, pkg stays null and the AAR gets no R.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, e));
                        if (m.find()) pkg = m.group(1);
                    } else if (n.equals("R.txt")) {
                        Files.createDirectories(dir);
                        Files.write(dir.resolve("R.txt"), zip.getInputStream(e).readAllBytes());
                    } else if (n.startsWith("res/")) {
                        // folder is the second path part, e.g. values-v21 for
                        // res/values-v21/values.xml.
                        String folder = n.split("/")[1];
                        Matcher v = Pattern.compile("-v(\\d+)").matcher(folder);
                        // Folders qualified with API 30 or higher are skipped, e.g. values-v31 and
                        // values-night-v30, while values-v21 is kept; the first -vN in the name
                        // decides.
                        if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                        Path p = dir.resolve(n);
                        Files.createDirectories(p.getParent());
                        // Only XML is rewritten, in values mode for values folders; images and
                        // other files are copied byte for byte.
                        if (n.endsWith(".xml")) Files.writeString(p, rewrite(read(zip, e), folder.startsWith("values")));
                        else Files.write(p, zip.getInputStream(e).readAllBytes());
                    }
                }
            }
            if (Files.isDirectory(dir.resolve("res"))) { cmd.add("-S"); cmd.add(dir.resolve("res").toString()); }
            // An AAR gets an R only when both its package and its R.txt were found; an AAR without
            // res still qualifies.
            if (pkg != null && Files.exists(dir.resolve("R.txt"))) aarRTxt.put(pkg, dir.resolve("R.txt"));
        }
        // Runs after every AAR is unpacked, because one AAR may use a macro that another defines.
        inlineMacros(work);
        Path gen = target.resolve("generated-sources/r"), symbols = work.resolve("symbols");
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        Path assets = root.resolve("src/main/assets");
        // -J receives aapt's own R.java files, --output-text-symbols the merged R.txt that the
        // library R classes take their values from, and -F the resource package that the tests
        // use.
        cmd.addAll(List.of("-I", FRAMEWORK, "-J", gen.toString(), "--output-text-symbols", symbols.toString(),
                "-F", target.resolve("resources.ap_").toString(), "--extra-packages", String.join(":", appPackages())));
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // Throws if aapt fails, before any R is derived.
        run(cmd);
        Map<String, String> values = new HashMap<>();
        for (String l : Files.readAllLines(symbols.resolve("R.txt"))) {
            // Each line holds type, class, name and value, e.g. "int string app_name 0x7f0e001b"
            // gives the key "string app_name"; the limit of four keeps an int[] value such as "{
            // 0x7f010001, 0x7f010002 }" whole.
            String[] f = l.split(" ", 4);
            values.put(f[1] + " " + f[2], f[3]);
        }
        for (Map.Entry<String, Path> e : aarRTxt.entrySet()) {
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            // A package that aapt already wrote through --extra-packages keeps that R.java.
            if (!Files.exists(out)) writeR(e.getKey(), Files.readAllLines(e.getValue()), values, out);
        }
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + root.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.huawei.scanner\n");
    }

    static int aarRank(Path aar) {
        String n = aar.getFileName().toString();
        return n.startsWith("material-") ? 0 : n.startsWith("appcompat-") ? 1 : 2;
    }

    /** The packages whose R the app's code uses: those it imports, and those of files that use R unqualified. */
    static Set<String> appPackages() throws IOException {
        Set<String> pkgs = new TreeSet<>();
        // Matches a whole line such as "import a.b.R" or Kotlin's "import a.b.R as AR", with or
        // without a semicolon.
        Pattern imp = Pattern.compile("^import\\s+([\\w.]+)\\.R(?:\\s+as\\s+\\w+)?;?\\s*$", Pattern.MULTILINE);
        // Catches qualified uses such as com.x.R.string.y. in code; the lazy package part stops at
        // the first .R. that is followed by a known resource class, and only com, app and d roots
        // are looked for.
        Pattern qual = Pattern.compile("\\b((?:com|app|d)\\.[\\w.]+?)\\.R\\.(?:id|string|layout|drawable|color|dimen|style|styleable|attr|anim|array|integer|bool|raw|xml|menu|plurals|font|mipmap)\\.");
        Pattern pkg = Pattern.compile("^package\\s+([\\w.]+)", Pattern.MULTILINE);
        // The lookbehind rules out a.R.id. and xR.id., so only an unqualified R. counts.
        Pattern bare = Pattern.compile("(?<![\\w.])R\\.(?:id|string|layout|drawable|color|dimen|style|styleable|attr|anim|array|integer|bool|raw|xml|menu|plurals|font|mipmap)\\.");
        List<Path> files = list(root.resolve("src/main/java"), "");
        files.addAll(list(root.resolve("stubs"), ""));
        for (Path f : files) {
            if (!f.toString().endsWith(".java") && !f.toString().endsWith(".kt")) continue;
            String s = Files.readString(f);
            for (Matcher m = imp.matcher(s); m.find(); ) pkgs.add(m.group(1));
            for (Matcher m = qual.matcher(s); m.find(); ) pkgs.add(m.group(1));
            Matcher p = pkg.matcher(s);
            // A file that uses R unqualified but imports none resolves R in its own package, so
            // that package is added.
            if (p.find() && bare.matcher(s).find() && !imp.matcher(s).find()) pkgs.add(p.group(1));
        }
        // packages that hold an R of their own in the tree keep it
        pkgs.removeIf(p -> p.startsWith("android.") || p.equals("com.android.internal") || p.equals("com.huawei.scanner")
                || Files.exists(root.resolve("src/main/java/" + p.replace('.', '/') + "/R.java")));
        // The app's package is removed above and added here, so it is present whatever the scan
        // found.
        pkgs.add("com.huawei.scanner");
        return pkgs;
    }

    static void writeR(String pkg, List<String> lines, Map<String, String> values, Path out) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String l : lines) {
            String[] f = l.split(" ", 4);
            if (f.length < 4) continue;
            String v = values.get(f[1] + " " + f[2]);
            // A name missing from the merged table, e.g. a resource from a skipped -v30 folder, is
            // left out of the class.
            if (v == null) continue;
            // Names and types come from the AAR's R.txt, values from the merged table, so library
            // code sees the app's ids; an int[] value is already a Java array initializer.
            String decl = f[0].equals("int[]") ? "int[] " + f[2] + " = " + v : "int " + f[2] + " = " + v;
            types.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static final ").append(decl).append(";\n");
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        // The TreeMap orders the nested classes by name, e.g. attr before id before string; fields
        // keep their R.txt order.
        types.forEach((t, b) -> sb.append("  public static final class ").append(t).append(" {\n").append(b).append("  }\n"));
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.append("}\n").toString());
    }

    static Set<String> frameworkAttrs() throws Exception {
        Path cache = target.resolve("framework-attrs.txt");
        // The list is cached in target/framework-attrs.txt and reused for as long as that file
        // exists.
        if (!Files.exists(cache)) {
            Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The output is read completely before waitFor, so a full pipe cannot block aapt; the
            // exit code is not checked.
            p.waitFor();
            Set<String> names = new TreeSet<>();
            for (Matcher m = Pattern.compile("spec resource 0x0101\\w+ android:attr/(\\w+)").matcher(out); m.find(); ) names.add(m.group(1));
            Files.write(cache, names);
        }
        return new HashSet<>(Files.readAllLines(cache));
    }

    /** The rewrites that let aapt v1 read a modern AAR's resource file. */
    static String rewrite(String xml, boolean values) {
        if (values) {
            // <id name="x"/> becomes <item type="id" name="x"/>.
            xml = xml.replaceAll("<id name=(\"[^\"]*\")\\s*/>", "<item type=\"id\" name=$1/>");
            // A percent dimen such as <dimen name="w">50%</dimen> becomes a fraction item with the
            // same name.
            xml = xml.replaceAll("<dimen name=(\"[^\"]*\")>(-?[\\d.]+%)</dimen>", "<item name=$1 type=\"dimen\" format=\"fraction\">$2</item>");
            // styleables: an android: attr is a bare reference (once); one the framework lacks becomes an app attr android_X
            Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                Set<String> seen = new HashSet<>();
                Matcher a = Pattern.compile("(?s)<attr\\s[^>]*?name=\"android:(\\w+)\"[^>]*?(/>|>.*?</attr>)").matcher(m.group());
                StringBuilder in = new StringBuilder();
                while (a.find()) {
                    String name = a.group(1), repl;
                    // An attr repeated within one styleable is removed outright; a known one keeps
                    // only a bare reference, without its format or body.
                    if (!seen.add(name)) repl = "";
                    else if (frameworkAttrs.contains(name)) repl = "<attr name=\"android:" + name + "\"/>";
                    else repl = "<attr name=\"android_" + name + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>";
                    // quoteReplacement keeps any '$' and '\' in the text literal.
                    a.appendReplacement(in, Matcher.quoteReplacement(repl));
                }
                a.appendTail(in);
                m.appendReplacement(sb, Matcher.quoteReplacement(in.toString()));
            }
            m.appendTail(sb);
            xml = sb.toString();
            // style items for attrs the framework lacks
            xml = dropUnknown(xml, Pattern.compile("(?s)\\s*<item name=\"android:(\\w+)\"[^>]*>.*?</item>"));
        } else {
            // Every @id reference becomes @+id, so an id referenced before its definition, or
            // without one, is still created.
            xml = xml.replace("\"@id/", "\"@+id/");
            // Removes android: attributes the framework lacks, with the whitespace before each;
            // xmlns:android stays, because its name does not start with android:.
            xml = dropUnknown(xml, Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\""));
        }
        return xml;
    }

    static String dropUnknown(String xml, Pattern p) {
        Matcher m = p.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, frameworkAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        return m.appendTail(sb).toString();
    }

    /** aapt v1 knows no macro resources: each @macro/x is replaced by the macro's value. */
    static void inlineMacros(Path work) throws IOException {
        Map<String, String> macros = new HashMap<>();
        Pattern def = Pattern.compile("(?s)\\s*<macro name=\"([^\"]+)\">(.*?)</macro>");
        // Both passes walk the same sorted list; a name defined twice takes the value from the
        // later file.
        List<Path> files = list(work, ".xml");
        for (Path f : files) {
            String s = Files.readString(f);
            if (!s.contains("<macro")) continue;
            for (Matcher m = def.matcher(s); m.find(); ) macros.put(m.group(1), m.group(2).trim());
            Files.writeString(f, def.matcher(s).replaceAll(""));
        }
        // Without any definitions, no file is read a second time.
        if (macros.isEmpty()) return;
        Pattern use = Pattern.compile("@macro/([\\w.]+)");
        for (Path f : files) {
            String s = Files.readString(f);
            if (!s.contains("@macro/")) continue;
            // A macro whose value names another macro is resolved in a later round, for up to five
            // rounds; an undefined name stays as it is, so its file runs all five rounds.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
                s = use.matcher(s).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
            }
            Files.writeString(f, s);
        }
    }

    // ---- helpers ----
    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.walk(dir)) {
            // Sorting makes the walks, and so the AAR order, repeatable from run to run.
            return s.filter(Files::isRegularFile).filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static String read(ZipFile zip, ZipEntry e) throws IOException {
        return new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // The message names only the tool and its subcommand, e.g. "failed: aapt package".
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts children before their parents, so each directory is empty by
            // the time it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
