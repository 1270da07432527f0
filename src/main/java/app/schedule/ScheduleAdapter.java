/*
 * Binds the shared schedule list to inflated cards and turns each card's widget events into edits
 * of the bound Schedule. Each listener in ScheduleViewHolder changes the schedule while holding
 * MainActivity.scheduleLock and then calls changeListener.onScheduleChanged, passing true only
 * when a schedule is removed. updateViews copies the schedule into the widgets. Before that, it
 * primes each listener's remembered value, so the callbacks that setting the widgets triggers find
 * no change and return early.
 */
package app.schedule;

import a.k.a.j;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ca.antonious.materialdaypicker.MaterialDayPicker;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.gitlab.danielrparks.vibrato.MainActivity;
import io.gitlab.danielrparks.vibrato.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ScheduleAdapter extends RecyclerView.f {
    /**
     * Spinner order: position 0 is vibrate, 1 is normal and 2 is silent. RingerSelectListener maps
     * a picked position through this table.
     */
    public static final int[] ringerModeValues = new int[] {
            AudioManager.RINGER_MODE_VIBRATE,
            AudioManager.RINGER_MODE_NORMAL,
            AudioManager.RINGER_MODE_SILENT
    };
    /**
     * The inverse of ringerModeValues, indexed by the AudioManager mode constant: SILENT (0) sits
     * at position 2, VIBRATE (1) at 0 and NORMAL (2) at 1.
     */
    public static final int[] ringerModeIndices = new int[]
            {
                    2, 0, 1
            };

    /**
     * The same list object the constructor received; deletions remove from it in place.
     */
    public ArrayList<Schedule> schedules;
    public j fragmentManager;
    public MainActivity.ScheduleChangeListener changeListener;

    public ScheduleAdapter(
            ArrayList<Schedule> schedules,
            j fragmentManager,
            MainActivity.ScheduleChangeListener changeListener
    ) {
        this.schedules = schedules;
        this.fragmentManager = fragmentManager;
        this.changeListener = changeListener;
    }

    @Override
    public int a() {
        return schedules.size();
    }

    @Override
    public void b(RecyclerView.c0 holder, int index) {
        ScheduleViewHolder scheduleHolder = (ScheduleViewHolder) holder;
        scheduleHolder.schedule = schedules.get(index);
        scheduleHolder.position = index;
        scheduleHolder.updateViews();
    }

    @Override
    public RecyclerView.c0 b(ViewGroup parent, int viewType) {
        // Inflated without attaching, since the RecyclerView adds the card itself.
        View cardView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_card, parent, false);
        return new ScheduleViewHolder((CardView)cardView, fragmentManager);
    }

    /**
     * One holder per card. Its listeners read the schedule field at event time, so rebinding the
     * holder redirects them without registering them again.
     */
    public class ScheduleViewHolder extends RecyclerView.c0 {
        public Schedule schedule;
        /**
         * The list index of the bound schedule, -1 until bound; deleteClickListener passes it to
         * deleteSchedule.
         */
        public int position;

        public RingerSelectListener ringerListener = new RingerSelectListener();
        public EditText timeBox;
        public TimePickerDialog.OnTimeSetListener timeSetListener =
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only hour and minute change; the date fields of schedule.time are kept.
                        synchronized (MainActivity.scheduleLock) {
                            schedule.time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            schedule.time.set(Calendar.MINUTE, minute);
                        }
                        changeListener.onScheduleChanged(false);
                        updateViews();
                    }
                };
        public EditText startDateBox;
        public EditText endDateBox;
        public DatePickerDialog.OnDateSetListener startDateSetListener =
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        synchronized (MainActivity.scheduleLock) {
                            // Calendar.set(year, month, day) keeps the hour and minute fields. The
                            // month is zero-based, as the dialog delivers it.
                            schedule.startDate.set(year, month, day);
                        }
                        changeListener.onScheduleChanged(false);
                        updateViews();
                    }
                };
        public DatePickerDialog.OnDateSetListener endDateSetListener =
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        synchronized (MainActivity.scheduleLock) {
                            schedule.endDate.set(year, month, day);
                        }
                        changeListener.onScheduleChanged(false);
                        updateViews();
                    }
                };
        public View.OnClickListener timeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the schedule's current time and only reads the Calendar; the
                // result comes back through timeSetListener.
                TimePickerFragment newFragment = new TimePickerFragment(
                        timeSetListener,
                        schedule.time
                );
                newFragment.a(fragmentManager, "timePicker");
            }
        };
        /**
         * dateIndex 1 edits startDate; any other value edits endDate.
         */
        public class DateClickListener implements View.OnClickListener {
            public DatePickerDialog.OnDateSetListener dateSetListener;
            public int dateIndex;

            public DateClickListener(
                    DatePickerDialog.OnDateSetListener dateSetListener,
                    int dateIndex
            ) {
                this.dateSetListener = dateSetListener;
                this.dateIndex = dateIndex;
            }

            @Override
            public void onClick(View view) {
                // The Calendar is looked up at click time, so it belongs to whichever schedule is
                // bound then.
                Calendar calendar = dateIndex == 1 ? schedule.startDate : schedule.endDate;
                DatePickerFragment newFragment =
                        new DatePickerFragment(dateSetListener, calendar);
                newFragment.a(fragmentManager, "datePicker");
            }
        }
        public CheckBox repeatBox;
        public RepeatCheckListener repeatListener =
                new RepeatCheckListener();
        public class RepeatCheckListener implements CompoundButton.OnCheckedChangeListener {
            /**
             * The last checked state seen. It starts true like a new Schedule and is reset by
             * updateViews.
             */
            public boolean repeating = true;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips callbacks that change nothing. That includes the one repeatBox.setChecked
                // fires in updateViews after this field is primed, which would otherwise notify
                // again and call updateViews from inside itself.
                if (isChecked == repeating) return;
                repeating = isChecked;
                synchronized (MainActivity.scheduleLock) {
                    schedule.repeating = isChecked;
                }
                changeListener.onScheduleChanged(false);
                // Refreshes because formatDate shows the dates differently for repeating
                // schedules.
                updateViews();
            }
        }
        public MaterialDayPicker dayPicker;
        public WeekdayListener dayPickerListener = new WeekdayListener();
        public class WeekdayListener implements MaterialDayPicker.b_2 {
            public List<MaterialDayPicker.d_2> selectedDays = new ArrayList<>();

            @Override
            public void a(List<MaterialDayPicker.d_2> selectedDays) {
                // List equality is order-sensitive, so only an equal list in the same order counts
                // as no change.
                if (selectedDays.equals(this.selectedDays)) return;
                this.selectedDays = selectedDays;
                synchronized (MainActivity.scheduleLock) {
                    DayRepeat days = schedule.days;
                    // Replaced with a new all-false seven-element array, then one flag is set per
                    // selected day: MONDAY maps to Calendar.MONDAY (2) and sets index 1.
                    days.days = new boolean[7];
                    for (MaterialDayPicker.d_2 weekday : selectedDays) {
                        int calendarDay;
                        // Each weekday sets its flag at its Calendar day - 1.
                        switch (weekday) {
                            case SUNDAY: calendarDay = Calendar.SUNDAY; break;
                            case MONDAY: calendarDay = Calendar.MONDAY; break;
                            case TUESDAY: calendarDay = Calendar.TUESDAY; break;
                            case WEDNESDAY: calendarDay = Calendar.WEDNESDAY; break;
                            case THURSDAY: calendarDay = Calendar.THURSDAY; break;
                            case FRIDAY: calendarDay = Calendar.FRIDAY; break;
                            case SATURDAY: calendarDay = Calendar.SATURDAY; break;
                            default: throw new IllegalArgumentException("Weekday must be a Weekday.");
                        }
                        days.days[calendarDay - 1] = true;
                    }
                }
                changeListener.onScheduleChanged(false);
            }
        }
        public Spinner ringerSpinner;
        public class RingerSelectListener implements AdapterView.OnItemSelectedListener {
            /**
             * -1 matches no position, so the first selection gets through before updateViews
             * primes this field.
             */
            public int selectedPosition = -1;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == selectedPosition) return;
                selectedPosition = position;
                synchronized (MainActivity.scheduleLock) {
                    // Position 1, for example, stores RINGER_MODE_NORMAL.
                    schedule.ringerMode = ringerModeValues[position];
                }
                changeListener.onScheduleChanged(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        }
        public View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the index stored at bind time.
                deleteSchedule(position);
            }
        };
        public j fragmentManager;

        /**
         * Registers every listener once per card; the schedule itself arrives later through
         * binding.
         */
        public ScheduleViewHolder(CardView cardView, j fragmentManager) {
            super(cardView);
            this.fragmentManager = fragmentManager;
            position = -1;

            timeBox = cardView.findViewById(R.id.timebox);
            timeBox.setOnClickListener(timeClickListener);

            startDateBox = cardView.findViewById(R.id.datebox1);
            // The second argument selects the date: 1 for startDate here, 2 for endDate below.
            startDateBox.setOnClickListener(
                    new DateClickListener(startDateSetListener, 1)
            );
            endDateBox = cardView.findViewById(R.id.datebox2);
            endDateBox.setOnClickListener(
                    new DateClickListener(endDateSetListener, 2)
            );

            repeatBox = cardView.findViewById(R.id.repeatbox);
            repeatBox.setOnCheckedChangeListener(repeatListener);

            dayPicker = cardView.findViewById(R.id.daybox);
            dayPicker.setDaySelectionChangedListener(dayPickerListener);

            ringerSpinner = cardView.findViewById(R.id.boxringer);
            ringerSpinner.setOnItemSelectedListener(ringerListener);

            FloatingActionButton deleteButton = cardView.findViewById(R.id.delete_button);
            deleteButton.setOnClickListener(deleteClickListener);
        }

        /**
         * Repeating schedules show the day and full month name without a year, matching
         * AlarmUpdateTask, which replaces their dates' year. One-off schedules show the day, short
         * month name and year. Both use the default locale.
         */
        public String formatDate(Calendar calendar) {
            StringBuilder dateBuilder = new StringBuilder();
            dateBuilder.append(calendar.get(Calendar.DAY_OF_MONTH)).append(' ');
            if (!schedule.repeating) {
                dateBuilder.append(
                        calendar.getDisplayName(
                                Calendar.MONTH,
                                Calendar.SHORT,
                                Locale.getDefault()
                        )
                ).append(' ').append(calendar.get(Calendar.YEAR));
            } else {
                dateBuilder.append(
                        calendar.getDisplayName(
                                Calendar.MONTH,
                                Calendar.LONG,
                                Locale.getDefault()
                        )
                );
            }
            return dateBuilder.toString();
        }

        public void updateViews() {
            synchronized (MainActivity.scheduleLock) {
                // Primed before the widgets change, so the callbacks the widgets fire see no
                // change.
                ringerListener.selectedPosition = ringerModeIndices[schedule.ringerMode];
                repeatListener.repeating = schedule.repeating;
                dayPickerListener.selectedDays = schedule.days.getSelectedDays();

                // ringerModeIndices turns the stored mode constant back into a spinner position.
                ringerSpinner.setSelection(ringerModeIndices[schedule.ringerMode]);

                StringBuilder textBuilder = new StringBuilder();
                Calendar time = schedule.time;
                // Hours are unpadded and minutes are padded to two digits: 7 and 5 give 7:05.
                textBuilder.append(time.get(Calendar.HOUR_OF_DAY)).append(':');
                String minutes = String.valueOf(time.get(Calendar.MINUTE));
                if (minutes.length() < 2) textBuilder.append('0');
                textBuilder.append(minutes);
                timeBox.setText(textBuilder.toString());

                // Both dates go through formatDate, which depends on schedule.repeating.
                startDateBox.setText(formatDate(schedule.startDate));
                endDateBox.setText(formatDate(schedule.endDate));

                // Set after the repeat listener is primed, so RepeatCheckListener ignores a
                // changed box state.
                repeatBox.setChecked(schedule.repeating);

                // The same call as for the primed list, so the two lists are equal.
                dayPicker.setSelectedDays(schedule.days.getSelectedDays());
            }
        }
    }



    /**
     * Removes under the lock, then notifies with true. position must be a valid index, or
     * ArrayList.remove throws IndexOutOfBoundsException.
     */
    public final void deleteSchedule(int position) {
        synchronized (MainActivity.scheduleLock) {
            schedules.remove(position);
        }
        changeListener.onScheduleChanged(true);
        // delete in RecyclerView
        a_4.a(position, 1);
        // shift later cards into place
        a_4.b();
    }
}
