package com.example.user.doa.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.text.BreakIterator;
import java.util.Locale;

public class MyTextViewBold extends TextView {
    /**
     * Copy of the last text passed to setText, read by onSizeChanged.
     */
    private String text;
    private Context context;
    /**
     * Thai consonants. Text containing any of them is re-wrapped on resize.
     */
    private String[] thaiCharacter = {"ก", "ข", "ฃ", "ค", "ฅ", "ฆ", "ง", "จ", "ฉ", "ช"
            , "ซ", "ฌ", "ญ", "ฎ", "ฏ", "ฐ", "ฑ", "ฒ", "ณ", "ด"
            , "ต", "ถ", "ท", "ธ", "น", "บ", "ป", "ผ", "ฝ", "พ"
            , "ฟ", "ภ", "ม", "ย", "ร", "ล", "ว", "ศ", "ษ", "ส"
            , "ห", "ฬ", "อ", "ฮ"};

    public MyTextViewBold(Context context) {
        super(context);
        initial();
    }

    public MyTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }

    public MyTextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initial();
    }



    /**
     * Same as MyTextView except for the bold font file.
     */
    private void initial() {
        if (!isInEditMode()) {
            Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/THSarabunNew Bold.ttf");
            setTypeface(type);
        }
    }

    @Override
    public void setText(CharSequence _text, BufferType type) {
        // A null _text is kept as "", which is what TextView shows for it.
        text = _text == null ? "" : _text.toString();
        super.setText(_text, type);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {

        // Wrapping happens only on a size change, so text set later is not re-wrapped until the
        // next resize.
        boolean containT = false;

        // check all charactor.
        for (String s : thaiCharacter) {
            if (text.contains(s)) {
                containT = true;
                break;
            }
        }


        // the text contains Thai
        if (containT) {

            // fix padding
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();

            Log.d("fixT", w + "");

            // get total padding
            int padding = paddingLeft + paddingRight;

            // usable width without padding
            w = w - padding;

            Log.d("fixT", w + "");

            // adjust our charactor
            fix_text(text, w);


        }

        // When the text was re-wrapped, super receives the width minus padding.
        super.onSizeChanged(w, h, oldW, oldH);
    }

    /**
     * Adds spaces at Thai word boundaries so the TextView can break lines there. Nothing changes
     * unless the text is wider than w.
     */
    private void fix_text(String input, int w) {

        // get actual width
        float inside = getPaint().measureText(input);

        // start fix
        if (inside > w) {

            // use BreakIterator to split text.
            Locale mThaiLocale = new Locale("th");
            BreakIterator boundary = BreakIterator.getWordInstance(mThaiLocale);
            boundary.setText(input);

            // split it by our "special" delimiter
            String con = addDeliminator(boundary, input);

            String delimiter = "!split!";
            // "!split!" has no regex metacharacters, so it splits literally. The trailing empty
            // piece is dropped.
            String[] tokens = con.split(delimiter);

            // get tokens length
            int lengthOfTokens = tokens.length;

            // rebuild the text, adding spaces where a line would overflow
            StringBuilder all = new StringBuilder();
            StringBuilder name = new StringBuilder();

            // so, in the end.
            // we've already have
            // an array of words.
            // then just fill data till its end.
            for (int i = 0; i < lengthOfTokens; i++) {
                // name tracks the current line. Below w the token joins the line; at exactly w the
                // line ends with a space; above w the token starts a new line after a space.
                // Example with w=100: line widths 60 then 120 put the second token after a space.
                name.append(tokens[i]);
                float nameFloat = getPaint().measureText(name.toString());

                // if width of text is smaller than actual width of TextView, print tokens
                if (w > nameFloat) {
                    all.append(tokens[i]);

                } else if (w == nameFloat) {
                    // create new name to print out as the old one we've tested
                    name = new StringBuilder();

                    all.append(tokens[i]);

                    // might be a space
                    if (!all.toString().endsWith(" ") && !all.toString().endsWith("\n")) {
                        all.append(" ");
                    }
                } else {
                    // create new name to print out as the old one we've tested
                    name = new StringBuilder();
                    name.append(tokens[i]);

                    // might be a space
                    if (!all.toString().endsWith(" ") && !all.toString().endsWith("\n") && !tokens[i].startsWith(" ") && !tokens[i].startsWith("\n")) {
                        all.append(" ");
                    }

                    // print it further
                    all.append(tokens[i]);

                }
            }
            // Goes back through setText, so text now holds the spaced string and a later resize
            // measures that.
            setText(all.toString());
        }
    }

    /**
     * Appends "!split!" after each piece between consecutive boundaries. Example: boundaries 0, 3,
     * 7 over "abcdefg" give "abc!split!defg!split!". source must not itself contain "!split!".
     */
    public String addDeliminator(BreakIterator mBreaker, String source) {

        StringBuffer stringOut = new StringBuffer();
        int start = mBreaker.first();
        for (int end = mBreaker.next();
             end != BreakIterator.DONE;
             start = end, end = mBreaker.next()) {

            stringOut.append(source.substring(start, end) + "!split!");
        }

        return stringOut.toString();
    }

}
