// Build step run by maven-antrun-plugin: unpacks the AARs that maven-dependency-plugin copied, puts their classes
// on the class path and links the app's and the AARs' resources with Debian's aapt, which also writes R.java.
// Arguments: <aar folder> <unpack folder> <classes folder> [<manifest> <res> <assets> <R out> <resources.ap_>
// <framework-res.apk> <extra R packages>]; with only the first three it unpacks (test-only AARs).
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidResources {
    public static void main(String[] args) throws Exception {
        Path aars = Paths.get(args[0]), unpacked = Paths.get(args[1]), classes = Paths.get(args[2]);
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        List<Path> files = new ArrayList<>();
        if (Files.isDirectory(aars)) {
            try (DirectoryStream<Path> s = Files.newDirectoryStream(aars, "*.aar")) { s.forEach(files::add); }
        }
        Collections.sort(files);
        for (Path aar : files) {
            Path dir = unpacked.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            unzip(Files.newInputStream(aar), dir);
            if (Files.exists(dir.resolve("classes.jar"))) unzip(Files.newInputStream(dir.resolve("classes.jar")), classes);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> s = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path jar : s) unzip(Files.newInputStream(jar), classes);
                }
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) resDirs.add(res);
            Path rTxt = dir.resolve("R.txt");
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        if (args.length == 3) return;
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "--min-sdk-version", "21", "-M", args[3], "-I", args[8], "-S", args[4]));
        for (Path res : resDirs) { cmd.add("-S"); cmd.add(res.toString()); }
        cmd.addAll(List.of("-A", args[5], "-J", args[6], "--extra-packages", args[9] + ":" + String.join(":", packages), "-F", args[7]));
        Files.createDirectories(Paths.get(args[6]));
        Files.createDirectories(Paths.get(args[7]).getParent());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
    }

    /** Unzips a stream; values XML gets <id name="x"/> rewritten to <item type="id" name="x"/>, which aapt v1 needs. */
    private static void unzip(InputStream in, Path to) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to) || e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Files.createDirectories(out.getParent());
                byte[] data = zip.readAllBytes();
                if (e.getName().matches("res/values[^/]*/.*\\.xml")) {
                    data = new String(data, "UTF-8").replaceAll("<id name=", "<item type=\"id\" name=").getBytes("UTF-8");
                }
                Files.write(out, data);
            }
        }
    }
}
