package edu.garvenex.android.socialplan.models.converters;

import android.text.TextUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps a plan's tags (List<String>) in one TEXT column: joined with the unit separator
 * (U+001F), which typed tags never contain, and split back. Null stays null.
 */
public class StringListConverter implements PropertyConverter<List<String>, String> {

    private static final String SEPARATOR = "\u001F";

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        if (databaseValue.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(databaseValue.split(SEPARATOR, -1)));
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return TextUtils.join(SEPARATOR, entityProperty);
    }
}
