// Build step that Maven runs before compiling (java build/Prepare.java <target dir>): puts each AAR's
// classes in target/classes, has Debian's aapt write R from the app's and the libraries' res, and makes
// the synthetic-views compiler plugin loadable by kotlin-maven-plugin.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Prepare {
    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]);
        // -J receives the generated R sources and -F the packaged resources; each AAR's res is
        // appended as another -S before the command runs.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", target + "/generated-sources/r", "-F", target + "/resources.ap_", "-S", "src/main/res"));
        StringJoiner packages = new StringJoiner(":");
        // aars.txt holds AAR paths joined by the platform path separator; trim drops a trailing
        // newline.
        for (String aar : Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator)) {
            try (ZipFile zip = new ZipFile(aar)) {
                unzip(zip.getInputStream(zip.getEntry("classes.jar")), target.resolve("classes"), "");
                // An AAR without R.txt adds neither a package to --extra-packages nor a res
                // directory.
                if (zip.getEntry("R.txt") == null) continue;
                // The manifest's package attribute names the extra R class aapt generates; with no
                // match an empty element is joined.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes()));
                packages.add(m.find() ? m.group(1) : "");
                // AndroidX and QMUI res clash with support-28 res; --extra-packages still gives them R classes.
                if (aar.contains("androidx") || aar.contains("qmui")) continue;
                // Each add lengthens the joined string, so its length gives each AAR its own
                // directory: after a.b and c.d it is 7, so aar/7/res.
                Path res = target.resolve("aar/" + packages.length() + "/res");
                unzip(new FileInputStream(aar), res.getParent(), "res/");
                // An archive with no res/ entries leaves no directory, so no -S is added.
                if (Files.isDirectory(res)) aapt.addAll(List.of("-S", res.toString()));
            }
        }
        aapt.addAll(List.of("--extra-packages", packages.toString()));
        Files.createDirectories(target.resolve("generated-sources/r"));
        // A nonzero aapt exit stops the build before the plugin jar is rewritten.
        if (new ProcessBuilder(aapt).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed");
        relocate(target.resolve("kae-shipped.jar"), target.resolve("kae.jar"));
    }

    /**
     * Writes each file entry whose name starts with prefix to dir plus its full name; closing the
     * ZipInputStream also closes in.
     */
    static void unzip(InputStream in, Path dir, String prefix) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || !e.getName().startsWith(prefix) || e.getName().startsWith("META-INF/")) continue;
                Path out = dir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // Reads the current entry to its end, overwriting a same-named file from an
                // earlier AAR.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // The served plugin is built for the compiler whose com.intellij classes lie under org.jetbrains.kotlin;
    // kotlin-maven-plugin runs the unrelocated one, so the names in its entries and constant pools move back.
    static void relocate(Path from, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(from));
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(to))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                out.putNextEntry(new ZipEntry(unshade(e.getName())));
                out.write(e.getName().endsWith(".class") ? unshadeClass(data) : data);
            }
        }
    }

    /**
     * Covers slash-separated internal names and descriptors as well as dotted names:
     * org/jetbrains/kotlin/com/intellij/psi/X becomes com/intellij/psi/X.
     */
    static String unshade(String s) {
        return s.replace("org/jetbrains/kotlin/com/intellij/", "com/intellij/").replace("org.jetbrains.kotlin.com.intellij.", "com.intellij.");
    }

    static byte[] unshadeClass(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(in.readLong());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool slots run from 1 to count-1; only Utf8 entries (tag 1) carry names, in the modified
        // UTF-8 with a two-byte length that readUTF and writeUTF use, so a shortened string gets
        // its new length written with it.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            if (tag == 1) {
                out.writeUTF(unshade(in.readUTF()));
            } else {
                // Other entries are copied by their fixed size after the tag.
                out.write(in.readNBytes(switch (tag) { case 5, 6 -> 8; case 3, 4, 9, 10, 11, 12, 17, 18 -> 4; case 15 -> 3; default -> 2; }));
                // Long and double entries take two slots, so the next index is skipped.
                if (tag == 5 || tag == 6) i++;
            }
        }
        // Everything after the pool refers to names by pool index, so it is copied unchanged.
        in.transferTo(out);
        return bytes.toByteArray();
    }
}
