// Rewrites android.support.* class references in a library jar to their androidx names (the scwang90
// refresh AARs still name the old support classes). Usage: java -cp <asm jars> Remap.java in.jar out.jar
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Rewrites the class references in a jar with ASM, copying every entry into a new jar and renaming
 * types by the longest-listed matching prefix rule below.
 */
public class Remap {
    /**
     * Entries are tried in order and the first matching prefix wins, so the full ViewPager name
     * must stay above the broader "android/support/v4/view/" prefix; otherwise ViewPager would
     * become androidx/core/view/ViewPager. Names use ASM's internal slash form.
     */
    static final String[][] MAP = {
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v4/widget/SwipeRefreshLayout", "androidx/swiperefreshlayout/widget/SwipeRefreshLayout"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] m : MAP) {
                    // Only the matched prefix is replaced and the tail is kept. For example,
                    // "android/support/v4/view/ViewCompat" becomes
                    // "androidx/core/view/ViewCompat", and
                    // "android/support/v7/widget/RecyclerView$Adapter" keeps its "$Adapter". A
                    // name with no matching prefix is returned unchanged.
                    if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                }
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Reads only up to the end of the current entry, so each loop pass holds one
                // entry's bytes.
                byte[] bytes = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // With flags 0 the writer computes neither frames nor max sizes; those read
                    // from the input are written again with the type names remapped.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // A fresh entry carrying only the name, so the input's size and CRC, which no
                // longer fit a rewritten class, are not copied. Entries that are not classes pass
                // through byte for byte, in input order.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
    }
}
