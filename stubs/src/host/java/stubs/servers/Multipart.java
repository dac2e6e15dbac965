/*
 * multipart/form-data reader for the stand-in servers (ride-log register and map image at the e-tube DB stand-in,
 * FIT upload at the Strava stand-in): parts by name, with file name, content type and bytes.
 */
package stubs.servers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?:^|;)\\s*filename=\"([^\"]*)\"");

    private Multipart() {
    }

    static final class Part {
        final String name;
        /** Null for a plain field. */
        final String fileName;
        final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static Map<String, Part> parse(String contentType, byte[] body) {
        Matcher boundaryMatcher = contentType == null || !contentType.startsWith("multipart/form-data")
                ? null : BOUNDARY.matcher(contentType);
        if (boundaryMatcher == null || !boundaryMatcher.find()) {
            throw new StubHttpServer.HttpFailure(400, "Not a multipart/form-data body");
        }
        byte[] delimiter = ("\r\n--" + boundaryMatcher.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        // the first delimiter has no leading CRLF: look for it after a virtual one
        int position = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        if (position < 0) {
            throw new StubHttpServer.HttpFailure(400, "No multipart boundary in the body");
        }
        position += delimiter.length - 2;
        while (position + 2 <= body.length && !(body[position] == '-' && body[position + 1] == '-')) {
            int headersStart = position + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                throw new StubHttpServer.HttpFailure(400, "Truncated multipart body");
            }
            String name = null;
            String fileName = null;
            for (String line : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8).split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    String disposition = line.substring(line.indexOf(':') + 1);
                    Matcher nameMatcher = NAME.matcher(disposition);
                    Matcher fileNameMatcher = FILE_NAME.matcher(disposition);
                    name = nameMatcher.find() ? nameMatcher.group(1) : null;
                    fileName = fileNameMatcher.find() ? fileNameMatcher.group(1) : null;
                }
            }
            if (name != null) {
                // A repeated field name keeps only its last part, although multipart/form-data
                // allows several parts to share one name.
                parts.put(name, new Part(name, fileName, Arrays.copyOfRange(body, headersEnd + 4, next)));
            }
            position = next + delimiter.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int index = from; index <= data.length - pattern.length; index++) {
            for (int offset = 0; offset < pattern.length; offset++) {
                if (data[index + offset] != pattern[offset]) {
                    continue outer;
                }
            }
            return index;
        }
        return -1;
    }
}
