/*
 * Reads every .kt and .java file under src/main/java, strips out comments but keeps string
 * literals, and finds each R.type.name reference in what remains. A reference counts as the app's
 * R when it is written fully qualified, or when it is a bare R in a file that imports no other R.
 * Each such reference is checked by reflection against the generated R class. One test covers id
 * and layout references and the other covers every other type, and each expects an empty set, so a
 * failure lists the missing type/name pairs in sorted order.
 */
package com.fendavex.etuberidemobile.droid.phone;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.Test;

/**
 * Every {@code R.<type>.<name>} that the sources under src/main/java name (the app's R, not android.R or a
 * library's R) must be a field of the R class that aapt generated from src/main/res.
 */
public class ResourceReferencesTest {

    private static final String APP_PACKAGE = "com.fendavex.etuberidemobile.droid.phone";
    private static final Pattern STRING_OR_COMMENT =
            Pattern.compile("(\"(?:\\\\.|[^\"\\\\\\n])*\")|//[^\\n]*|/\\*.*?\\*/", Pattern.DOTALL);
    /**
     * The lookbehind forces each match to start at the beginning of the dotted chain. For
     * android.R.string.ok this gives qualifier "android.", type "string" and name "ok"; for
     * R.id.ride it gives an empty qualifier.
     */
    private static final Pattern REFERENCE = Pattern.compile("(?<![\\w.])((?:\\w+\\.)*)R\\.(\\w+)\\.(\\w+)");
    /**
     * Matches an import of any R other than the app's own, such as import android.R. The \b keeps
     * a longer name that starts with the app's R from passing as the app's R.
     */
    private static final Pattern OTHER_R_IMPORT = Pattern.compile(
            "^import (?!" + Pattern.quote(APP_PACKAGE) + "\\.R\\b)[\\w.]+\\.R;?\\s*$", Pattern.MULTILINE);
    private static final List<String> LAYOUT_TYPES = Arrays.asList("id", "layout");

    @Test
    public void valueResourcesNamedInCodeExist() throws IOException {
        // The expected value is an empty TreeSet, so on failure the message prints the missing
        // references in sorted order.
        assertEquals(new TreeSet<String>(), missingReferences(false));
    }

    @Test
    public void layoutsAndIdsNamedInCodeExist() throws IOException {
        assertEquals(new TreeSet<String>(), missingReferences(true));
    }

    private static Set<String> missingReferences(boolean layoutTypes) throws IOException {
        Set<String> missing = new TreeSet<>();
        List<Path> sources;
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            sources = files.filter(file -> file.toString().endsWith(".kt") || file.toString().endsWith(".java"))
                    .collect(Collectors.toList());
        }
        for (Path source : sources) {
            String code = withoutComments(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
            // If the file imports another R, every bare R in it refers to that class and is
            // skipped.
            boolean bareRIsOther = OTHER_R_IMPORT.matcher(code).find();
            Matcher reference = REFERENCE.matcher(code);
            while (reference.find()) {
                String qualifier = reference.group(1);
                String type = reference.group(2);
                String name = reference.group(3);
                // A qualified reference counts only when it is written with the app package, such
                // as com.fendavex.etuberidemobile.droid.phone.R.string.x.
                boolean appR = qualifier.isEmpty() ? !bareRIsOther : qualifier.equals(APP_PACKAGE + ".");
                // layoutTypes selects which half a test checks: true keeps only id and layout
                // references, and false keeps every other type.
                if (appR && LAYOUT_TYPES.contains(type) == layoutTypes && !existsInR(type, name)) {
                    missing.add(type + "/" + name);
                }
            }
        }
        return missing;
    }

    private static String withoutComments(String code) {
        Matcher matcher = STRING_OR_COMMENT.matcher(code);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            // Comments are replaced with nothing and string literals are put back unchanged.
            // quoteReplacement stops a $ or \ inside a literal from being read as part of the
            // replacement syntax.
            String kept = matcher.group(1) != null ? matcher.group(1) : "";
            matcher.appendReplacement(result, Matcher.quoteReplacement(kept));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static boolean existsInR(String type, String name) {
        try {
            // Each resource type is a nested class such as R$string, and each name is a public
            // field on it, so getField finds the name only if aapt generated it.
            Class.forName(APP_PACKAGE + ".R$" + type).getField(name);
            return true;
        } catch (ClassNotFoundException | NoSuchFieldException e) {
            return false;
        }
    }
}
