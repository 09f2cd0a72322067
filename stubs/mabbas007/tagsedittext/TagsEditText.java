// Stand-in for mabbas007.tagsedittext.TagsEditText from the TagsEditText library, which no package
// registry here serves: a plain text field whose words are the tags.
package mabbas007.tagsedittext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/** A text field whose tags are the words typed, split at spaces and commas. */
public class TagsEditText extends AppCompatEditText {

    public TagsEditText(Context context) {
        super(context);
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The words typed, in order, without empty ones. */
    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        for (String tag : getText().toString().split("[\\s,]+")) {
            if (!tag.isEmpty()) {
                tags.add(tag);
            }
        }
        return tags;
    }
}
