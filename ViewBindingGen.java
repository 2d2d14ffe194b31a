/*
 * Generates Java view-binding sources for an app's layouts. main walks every file in RES/layout,
 * derives the class name from the file name, skips any class already present under SRC, and parses
 * the XML with the JDK's DOM parser. Each descendant element carrying android:id adds a field, a
 * constructor parameter, an assignment and a null-checked lookup. These are built up as strings in
 * document order and then filled into one text-block template, written under OUT in the package's
 * databinding folder. camel turns snake_case resource names into class and field names, and type
 * turns a tag into the view class used for fields and casts.
 */
import java.io.File;
import java.nio.file.Files;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writes a view binding class for each layout, in the form Android's build gives them (see the
 * checked-in ItemVipCardBinding.java, which is skipped). Usage: java ViewBindingGen.java RES PACKAGE OUT SRC
 */
public class ViewBindingGen {
  public static void main(String[] args) throws Exception {
    // Package dots become folders, so com.a.b gives com/a/b/databinding/.
    String dir = args[1].replace('.', '/') + "/databinding/";
    new File(args[2], dir).mkdirs();
    for (File layout : new File(args[0], "layout").listFiles()) {
      String layoutName = layout.getName().replace(".xml", "");
      // For example, item_vip_card.xml gives ItemVipCardBinding.
      String name = camel(layoutName, true) + "Binding";
      // A class found under SRC is left alone, and nothing is written to OUT for that layout.
      if (new File(args[3], dir + name + ".java").exists()) {
        continue;
      }
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(layout).getDocumentElement();
      String rootType = type(root);
      String fields = "", params = "", sets = "", finds = "", names = "";
      // getElementsByTagName("*") yields descendants only, in document order, so the root's own id
      // adds no field and the fields follow the XML's order.
      NodeList all = root.getElementsByTagName("*");
      for (int i = 0; i < all.getLength(); i++) {
        Element e = (Element) all.item(i);
        // The default DOM parser is not namespace-aware, so the attribute is looked up by its
        // literal prefixed name; everything up to the last slash is dropped, so @+id/tv_title
        // gives tv_title and then the field tvTitle.
        String id = e.getAttribute("android:id").replaceFirst(".*/", "");
        if (!id.isEmpty()) {
          String t = type(e), f = camel(id, false);
          fields += "\n  @NonNull\n  public final %s %s;\n".formatted(t, f);
          params += ", @NonNull %s %s".formatted(t, f);
          sets += "    this.%s = %s;\n".formatted(f, f);
          finds += "      id = R.id.%s;\n      %s %s = ViewBindings.findChildViewById(rootView, id);\n"
              .formatted(id, t, f) + "      if (%s == null) {\n        break missingId;\n      }\n\n".formatted(f);
          names += ", " + f;
        }
      }
      String create = "new %s((%s) rootView%s);\n".formatted(name, rootType, names);
      // With no ids, bind just casts and constructs. Otherwise each lookup breaks out of the
      // labelled block at the first missing view, leaving id set to that view's resource id for
      // the exception message.
      String bind = finds.isEmpty() ? "    return " + create : """
              int id;
              missingId: {
          %s      return %s    }
              String missingId = rootView.getResources().getResourceName(id);
              throw new NullPointerException("Missing required view with ID: ".concat(missingId));
          """.formatted(finds, create);
      // inflate always passes false to the inflater and adds the view itself, so bind gets the
      // layout's own root rather than the parent that inflating with attach would return.
      Files.writeString(new File(args[2], dir + name + ".java").toPath(), """
          package %1$s.databinding;

          import android.view.LayoutInflater;
          import android.view.View;
          import android.view.ViewGroup;
          import androidx.annotation.NonNull;
          import androidx.annotation.Nullable;
          import androidx.viewbinding.ViewBinding;
          import androidx.viewbinding.ViewBindings;
          import %1$s.R;

          /** Binding for R.layout.%3$s, made by ViewBindingGen. */
          public final class %2$s implements ViewBinding {
            @NonNull
            private final %4$s rootView;
          %5$s
            private %2$s(@NonNull %4$s rootView%6$s) {
              this.rootView = rootView;
          %7$s  }

            @Override
            @NonNull
            public %4$s getRoot() {
              return rootView;
            }

            @NonNull
            public static %2$s inflate(@NonNull LayoutInflater inflater) {
              return inflate(inflater, null, false);
            }

            @NonNull
            public static %2$s inflate(@NonNull LayoutInflater inflater,
                @Nullable ViewGroup parent, boolean attachToParent) {
              View root = inflater.inflate(R.layout.%3$s, parent, false);
              if (attachToParent) {
                parent.addView(root);
              }
              return bind(root);
            }

            @NonNull
            public static %2$s bind(@NonNull View rootView) {
          %8$s  }
          }
          """.formatted(args[1], name, layoutName, rootType, fields, params, sets, bind));
    }
  }

  static String camel(String id, boolean upper) {
    String b = "";
    for (String part : id.split("_")) {
      // The first part stays as written when upper is false; every other part gets its first
      // letter capitalised, so vip_card gives vipCard, or VipCard with upper.
      b += b.isEmpty() && !upper ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1);
    }
    return b;
  }

  /** The view's class: a full name as written, else android.widget's. */
  static String type(Element e) {
    return e.getTagName().contains(".") ? e.getTagName() : "android.widget." + e.getTagName();
  }
}
