// Stand-in for Minecraft: English texts read from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;

public final class Language {
    private static Map<String, String> texts;

    private Language() {}

    /**
     * The English file of every namespace on the classpath is read once, with later files
     * overriding earlier ones, unlike Minecraft, which loads the chosen language through its
     * resource manager.
     */
    public static synchronized Map<String, String> texts() {
        if (texts != null) return texts;
        texts = new HashMap<>();
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                if (uri.getScheme().equals("jar")) {
                    try (FileSystem fs = FileSystems.newFileSystem(uri, Map.of())) {
                        read(fs.getPath("/assets"));
                    }
                } else {
                    read(Path.of(uri));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the lang files", e);
        }
        return texts;
    }

    private static void read(Path assets) throws IOException {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    texts.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                }
            }
        }
    }

    public static boolean has(String key) {
        return texts().containsKey(key);
    }

    public static String format(String key, String fallback, Object[] args) {
        String pattern = texts().getOrDefault(key, fallback != null ? fallback : key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try {
            // Java's full format syntax applies here, and a bad pattern is shown unformatted,
            // unlike Minecraft, which accepts only %s and its positional forms.
            return String.format(pattern, shown);
        } catch (RuntimeException e) {
            return pattern;
        }
    }
}
