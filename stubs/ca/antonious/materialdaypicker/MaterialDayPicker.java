package ca.antonious.materialdaypicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MaterialDayPicker (not served by Maven Central): seven toggles, one a weekday,
 * Sunday first. A toggle, or setSelectedDays, reports the selected days in weekday order.
 */
public class MaterialDayPicker extends LinearLayout {
    public enum d_2 {
        SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
    }

    public interface b_2 {
        void a(List<d_2> selectedDays);
    }

    public ToggleButton[] toggles = new ToggleButton[7];
    public b_2 listener;
    public boolean settingDays;

    public MaterialDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int day = 0; day < 7; day++) {
            ToggleButton toggle = new ToggleButton(context);
            toggle.setTextOn(names[day + 1]);
            toggle.setTextOff(names[day + 1]);
            toggle.setChecked(false);
            toggle.setMinWidth(0);
            toggle.setMinimumWidth(0);
            toggle.setPadding(0, 0, 0, 0);
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!settingDays) reportSelectedDays();
                }
            });
            toggles[day] = toggle;
            addView(toggle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setDaySelectionChangedListener(b_2 listener) {
        this.listener = listener;
    }

    public void setSelectedDays(List<d_2> selectedDays) {
        settingDays = true;
        for (d_2 day : d_2.values()) {
            toggles[day.ordinal()].setChecked(selectedDays.contains(day));
        }
        settingDays = false;
        reportSelectedDays();
    }

    public void reportSelectedDays() {
        if (listener == null) return;
        List<d_2> selectedDays = new ArrayList<>();
        for (d_2 day : d_2.values()) {
            if (toggles[day.ordinal()].isChecked()) selectedDays.add(day);
        }
        listener.a(selectedDays);
    }
}
