/*
 * Checks the inflater against the framework. A compiled system selector must parse to the same
 * states and colors the framework itself gives, and a wrong or missing root must throw.
 */
package android.support.v7.content.res;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.Xml;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListParsingTest {

  @Test
  public void compiledSelectorGivesTheFrameworksStatesAndColours() throws Exception {
    Resources resources = RuntimeEnvironment.getApplication().getResources();
    // A null theme sends the inflater down its obtainAttributes path.
    ColorStateList parsed = AppCompatColorStateListInflater.createFromXml(resources, resources.getXml(android.R.color.primary_text_dark), null);
    ColorStateList expected = resources.getColorStateList(android.R.color.primary_text_dark, null);
    // More than one state spec shows the selector's items were read, so the array comparisons
    // cannot pass on two empty lists.
    assertTrue(parsed.getStates().length > 1);
    assertArrayEquals(expected.getStates(), parsed.getStates());
    assertArrayEquals(expected.getColors(), parsed.getColors());
  }

  private static XmlPullParser parser(String xml) throws XmlPullParserException {
    // A plain pull parser over a string, for documents that are not compiled resources.
    XmlPullParser parser = Xml.newPullParser();
    parser.setInput(new StringReader(xml));
    return parser;
  }

  @Test
  public void otherRootOrNoStartTagThrows() {
    Resources resources = RuntimeEnvironment.getApplication().getResources();
    assertThrows(XmlPullParserException.class, () -> AppCompatColorStateListInflater.createFromXml(resources, parser("<shape/>"), null));
    assertThrows(XmlPullParserException.class, () -> AppCompatColorStateListInflater.createFromXml(resources, parser("<!-- none -->"), null));
  }
}
