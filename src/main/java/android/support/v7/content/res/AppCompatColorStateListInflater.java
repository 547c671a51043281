/*
 * Turns a color state list XML document into a ColorStateList. createFromXml moves the parser to
 * the root element and checks that it is a selector. inflate then walks that element's direct item
 * children. For each item it resolves color and alpha through a TypedArray and reads the remaining
 * boolean attributes as state ids. The two static methods share only the parser and its
 * AttributeSet view, so attributes are always read while the parser sits on an item start tag.
 */
package android.support.v7.content.res;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pinpattern.applock.app.lock.R;

class AppCompatColorStateListInflater {

  final ColorStateList value;
  final Configuration configuration;

  AppCompatColorStateListInflater(ColorStateList value, Configuration configuration) {
    this.value = value;
    this.configuration = configuration;
  }

  /**
   * Parses a color state list from XML. The root element must be "selector", and anything else
   * throws. A document with no start tag at all also throws.
   */
  public static ColorStateList createFromXml(Resources resources, XmlPullParser xmlPullParser, Resources.Theme theme)
          throws IOException, XmlPullParserException {
    int eventType;
    // The AttributeSet is a live view over the parser, so it reports the attributes of whichever
    // tag the parser is on when it is read.
    AttributeSet attributeSet = Xml.asAttributeSet(xmlPullParser);
    // Skips everything before the first element, such as comments and whitespace, and stops early
    // at the end of the document.
    do {
      eventType = xmlPullParser.next();
    } while (eventType != XmlPullParser.START_TAG &&
            eventType != XmlPullParser.END_DOCUMENT);

    // A document holding only a comment, such as "<!-- none -->", reaches END_DOCUMENT here and
    // throws.
    if (eventType != XmlPullParser.START_TAG) {
      throw new XmlPullParserException("No start tag found");
    }

    String name = xmlPullParser.getName();
    if (name.equals("selector")) {
      return inflate(resources, xmlPullParser, attributeSet, theme);
    }
    // The position description places the error within the document, followed by the rejected tag
    // name, for example for a "<shape/>" root.
    throw new XmlPullParserException(xmlPullParser.getPositionDescription() +
            ": invalid color state list tag " + name);
  }

  /**
   * Reads the "item" children of a selector. Each item adds one state spec and one color at the
   * same index, so the two arrays stay parallel and keep document order.
   */
  private static ColorStateList inflate(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme)
          throws IOException, XmlPullParserException {
    // Depth of the selector's direct children. Reading stops at the end tag that closes the
    // selector.
    int depth = xmlPullParser.getDepth() + 1;
    // Both arrays start with room for 20 entries and are cut to fillIndex once reading ends.
    int trueStateLen = 20;
    int fillIndex = 0;
    int[][] stateSpecs = new int[trueStateLen][];
    int[] colors = new int[trueStateLen];
    while (true) {
      int next = xmlPullParser.next();
      if (next == XmlPullParser.END_DOCUMENT) {
        break;
      }
      int currentDepth = xmlPullParser.getDepth();
      // With the selector at depth 1, depth is 2. An item's own end tag is at depth 2 and is
      // passed over, while the selector's end tag at depth 1 ends the loop.
      if (currentDepth < depth && next == XmlPullParser.END_TAG) {
        break;
      }
      // Only direct children named "item" count. Deeper or differently named elements are skipped.
      if (next == XmlPullParser.START_TAG && currentDepth <= depth && xmlPullParser.getName().equals("item")) {
        int[] aStates = R.styleable.ColorStateListItem;
        float alpha;
        TypedArray array;
        // Using the theme lets theme attribute references in the item resolve. Without a theme,
        // only plain resource values are read.
        if (theme != null) {
          // Zero for both the default style attribute and the default style resource means only
          // the item's own attributes and theme references supply values.
          array = theme.obtainStyledAttributes(attributeSet, aStates, 0,
                  0);
        } else {
          array = resources.obtainAttributes(attributeSet, aStates);
        }
        // This fallback is used when the item gives no color.
        int itemColor = array.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
        alpha = 1.0f;
        // The first alpha attribute present wins. The default of 1.0 leaves the color's own alpha
        // unchanged.
        if (array.hasValue(R.styleable.ColorStateListItem_android_alpha)) {
          alpha = array.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0f);
        } else if (array.hasValue(R.styleable.ColorStateListItem_alpha)) {
          alpha = array.getFloat(R.styleable.ColorStateListItem_alpha, 1.0f);
        }
        // The typed array must not be touched after recycling, so everything needed is read above.
        array.recycle();
        int stateSetSize = 0;
        int attributeCount = attributeSet.getAttributeCount();
        // Sized to the full attribute count as an upper bound, since color and alpha are skipped
        // and never stored. stateSetSize counts the entries actually filled.
        int[] dirtyStateSet = new int[attributeCount];
        // Every attribute except color and alpha is treated as a state. A true value is stored as
        // the positive attribute id and a false value as the negated id, e.g.
        // state_pressed="false" becomes -id.
        for (int i = 0; i < attributeCount; i++) {
          int attributeNameResource = attributeSet.getAttributeNameResource(i);
          switch (attributeNameResource) {
            case android.R.attr.color:
            case android.R.attr.alpha:
            case R.attr.alpha:
              break;
            default:
              if (!attributeSet.getAttributeBooleanValue(i, false)) {
                attributeNameResource = -attributeNameResource;
              }
              dirtyStateSet[stateSetSize++] = attributeNameResource;
          }
        }
        // An item with no state attributes ends up with an empty set.
        int[] trueStateSet = StateSet.trimStateSet(dirtyStateSet, stateSetSize);
        // Scales the color's own alpha by the factor. For example, alpha 0.5 on a color with alpha
        // 200 gives 100.
        int alphaAppliedColor = ColorUtils.setAlphaComponent(itemColor, Math.round(alpha * Color.alpha(itemColor)));
        // The result of append is assigned back because the array it returns may be a new, larger
        // one once fillIndex reaches the current length. Both arrays always receive the same
        // index.
        colors = GrowingArrayUtils.append(colors, fillIndex, alphaAppliedColor);
        stateSpecs = GrowingArrayUtils.append(stateSpecs, fillIndex, trueStateSet);
        fillIndex++;
      }
    }
    // The arrays are copied to the exact count, so a selector with no items yields empty arrays.
    int[] trueColors = new int[fillIndex];
    int[][] trueStateSpecs = new int[fillIndex][];
    System.arraycopy(colors, 0, trueColors, 0, fillIndex);
    System.arraycopy(stateSpecs, 0, trueStateSpecs, 0, fillIndex);
    // ColorStateList matches specs in order and uses the first that fits the view's state. An
    // earlier item therefore wins over a later one, and an item with an empty spec matches any
    // state.
    return new ColorStateList(trueStateSpecs, trueColors);
  }
}
