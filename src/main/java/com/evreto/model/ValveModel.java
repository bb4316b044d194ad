/*
 * Holds one valve's schedule as a list of Irrigation entries plus its display state, and reshapes
 * that schedule. splitLongEvents cuts entries that pass midnight in two, checkOverlap splits
 * overlapping entries on the same valve and flags the shared part, and sortIrrigations orders
 * entries by start. Start and run time count minutes within a 1440-minute day. The reshaping
 * methods write back using each entry's serial as a list index, so serials must match positions,
 * and they iterate over a snapshot so appended entries are not reprocessed.
 */
package com.evreto.model;

import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.holders.IrrigationHolder;
import com.evreto.model.objects.Irrigation;
import com.evreto.model.objects.ModelEnums;
import com.evreto.model.objects.ValveViewState;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ValveModel extends BaseModel implements Serializable
{

    private static final long serialVersionUID = -1346318428862989253L;
    public static final String VALVE = "Valve ";
    private ArrayList<Irrigation> irrigations = new ArrayList<Irrigation>();
    /**
     * Transient, so it is not serialized and a deserialized model starts collapsed.
     */
    public transient boolean expand = false;
    public int run_time;
    private int valveIndex;
    public ValveViewState state;
    /**
     * Transient, so after deserialization it is null until setIrrigationHolder runs, and
     * getIrrigationHolder needs that call first.
     */
    private transient WeakReference<IrrigationHolder> irrigationHolder;

    public ValveModel(int valveId)
    {
        // The default name formats the Valve_d resource with the zero-based valveId plus one, so
        // index 0 is shown as valve 1. Both constructors start in MODEL_STATE_SUSPENDED.
        super(String.format(MyApp.getSharedInstance().getString(R.string.Valve_d), valveId + 1), ModelEnums.MonthMode.MONTH_MODE_EVEN);
        this.valveIndex = valveId;
        state = ValveViewState.MODEL_STATE_SUSPENDED;
    }

    public ValveModel(int valveId, String name, String imagePath)
    {
        super(ModelEnums.MonthMode.MONTH_MODE_EVEN, name, imagePath);
        this.valveIndex = valveId;
        state = ValveViewState.MODEL_STATE_SUSPENDED;
    }

    public ArrayList<Irrigation> getIrrigations()
    {
        return irrigations;
    }


    public int getValveIndex()
    {
        return valveIndex;
    }

    public void addEvent(int serial, int start, int run_time)
    {
        // Appends without checking that serial equals the new position, although the methods that
        // write by serial depend on that match.
        Irrigation irrigation = new Irrigation(valveIndex, start, run_time, serial, false);
        this.irrigations.add(irrigation);
    }

    public void updateEvent(Irrigation irr, int start, int run_time){

        int serial = irr.getRealSerial();
        // Replaces the slot at irr's real serial with a fresh entry for this valve whose last flag
        // is false. The serial must be a valid index or set throws IndexOutOfBoundsException.
        Irrigation irrigation = new Irrigation(valveIndex, start, run_time, serial, false);
        irrigations.set(serial, irrigation);

    }

    /**
     * Works from a snapshot of the given list, so events added below are not revisited; 1440 is
     * minutes per day. Example: start 1400, run 100 gives 1400 for 40 and a second part at 1 for
     * 60.
     */
    public List<Irrigation> splitLongEvents(List<Irrigation> irrigations)
    {
        // Modifies and returns the list passed in, which need not be this model's own list.
        List<Irrigation> snapshot = copyArrayToAnother(irrigations);

        for (Irrigation irr : snapshot)
        {
            // Entries with start 0 or run time 0 are left untouched.
            if (irr.getStart() != 0 && irr.getRun_time() != 0)
            {
                // The >= also splits an entry ending exactly at 1440. Example: start 1400, run 40
                // gives a same-day part of 40 and a next-day part at 1 with run 0.
                if (irr.getStart() + irr.getRun_time() >= 1440)
                {
                    Irrigation nextDayPart = new Irrigation(irr.getValveIndex(), 1, irr.getStart() + irr.getRun_time() - 1440, irr.getSerial(), false);
                    Irrigation sameDayPart = new Irrigation(irr.getValveIndex(), irr.getStart(), irr.getRun_time() - nextDayPart.getRun_time(), irr.getSerial(), false);
                    // The same-day part replaces the original at its serial index. The next-day
                    // part is appended with the original serial, so its serial no longer equals
                    // its position.
                    irrigations.set(irr.getSerial(), sameDayPart);
                    irrigations.add(nextDayPart);

                }
            }
        }
        return irrigations;
    }

    public List<Irrigation> checkOverlap(List<Irrigation> irrigations)
    {
        // Pairs are judged on the snapshot's original values even after earlier pairs rewrite the
        // list. With fewer than two entries the list is returned unchanged.
        List<Irrigation> snapshot = copyArrayToAnother(irrigations);
        int size = snapshot.size();

        if (size < 2)
            return irrigations;

        for (Irrigation irr : snapshot)
        {
            if (irr.getStart() != 0 && irr.getRun_time() != 0)
            {
                for (Irrigation next : snapshot)
                {
                    // Skips the entry itself, as decided by Irrigation.equals.
                    if (next.equals(irr))
                        continue;

                    if (next.getStart() == 0 || next.getRun_time() == 0)
                        continue;

                    if (irr.getValveIndex() != next.getValveIndex())
                        continue;
                    // only compare against events starting at or after this one
                    if (irr.getStart() <= next.getStart())
                    {
                        // check for overlap
                        if (next.getStart() < irr.getStart() + irr.getRun_time() && next.getStart() + next.getRun_time() > irr.getStart() + irr.getRun_time())
                        {
                            // In this case next starts inside irr and ends after it. The shared
                            // stretch becomes an overlap-flagged entry, irr is cut to end where
                            // next began, and next is moved to start where irr ended. Example: irr
                            // 100 for 60 and next 130 for 50 give overlap 130 for 30, irr 100 for
                            // 30 and next 160 for 20. If next ends exactly when irr ends, or
                            // starts exactly at irr's end, neither branch changes anything.
                            Irrigation overlap = new Irrigation(next.getValveIndex(), next.getStart(), irr.getStart() + irr.getRun_time() - next.getStart(), next.getSerial(), true);
                            Irrigation shortened = new Irrigation(irr.getValveIndex(), irr.getStart(), irr.getRun_time() - overlap.getRun_time(), irr.getSerial(), false);
                            // The shifted part keeps next's serial, the list slot it is written to.
                            Irrigation shifted = new Irrigation(next.getValveIndex(), next.getStart() + overlap.getRun_time(), next.getRun_time() - overlap.getRun_time(), next.getSerial(), false);
                            irrigations.set(irr.getSerial(), shortened);
                            irrigations.set(next.getSerial(), shifted);
                            // Appended, so the overlap entry is not in the snapshot being
                            // iterated.
                            irrigations.add(overlap);

                        }
                        else if (next.getStart() < irr.getStart() + irr.getRun_time() && next.getStart() + next.getRun_time() < irr.getStart() + irr.getRun_time())
                        {
                            // In this case next lies wholly inside irr and ends before it. Next's
                            // slot gets an overlap-flagged copy with the same start and run time
                            // but irr's serial, and irr is not shortened. Example: irr 100 for 60
                            // and next 120 for 20 turn next into an overlap at 120 for 20.
                            Irrigation overlap = new Irrigation(next.getValveIndex(), next.getStart(), next.getRun_time(), irr.getSerial(), true);
                            irrigations.set(next.getSerial(), overlap);
                        }
                    }

                }
            }

        }
        return irrigations;
    }

    /**
     * Collections.sort is stable, so entries with equal starts keep their current relative order.
     */
    public void sortIrrigations()
    {
        // Later starts come first, so order ends up descending by start; equal starts compare as
        // equal.
        Collections.sort(irrigations, new Comparator<Irrigation>()
        {
            @Override
            public int compare(Irrigation irrigation, Irrigation irrigation2)
            {
                if (irrigation.getStart() == irrigation2.getStart())
                {
                    return 0;
                }
                // Reached only with unequal starts, so this is a strict less-than.
                if (irrigation.getStart() <= irrigation2.getStart())
                {
                    return 1;
                }

                return -1;
            }


        });
    }

    public List<Irrigation> copyArrayToAnother()
    {
        // Builds a new list holding the same Irrigation objects. Adding or removing in the copy
        // leaves the model's list alone, but changes to an element show in both.
        Irrigation[] irrs = new Irrigation[irrigations.size()];
        irrigations.toArray(irrs);
        // init with the array
        List<Irrigation> tmp = new ArrayList<Irrigation>();
        tmp.addAll(Arrays.asList(irrs));
        return tmp;
    }

    public List<Irrigation> copyArrayToAnother(List<Irrigation> irrigations)
    {
        // The same shallow copy for any given list; splitLongEvents and checkOverlap use it as
        // their iteration snapshot.
        Irrigation[] irrs = new Irrigation[irrigations.size()];
        irrigations.toArray(irrs);
        // init with the array
        List<Irrigation> tmp = new ArrayList<Irrigation>();
        tmp.addAll(Arrays.asList(irrs));
        return tmp;
    }

    public IrrigationHolder getIrrigationHolder()
    {
        // Returns null once the holder has been garbage collected, since only a weak reference is
        // kept.
        return irrigationHolder.get();
    }

    public void setIrrigationHolder(IrrigationHolder irrigationHolder)
    {
        this.irrigationHolder = new WeakReference<IrrigationHolder>(irrigationHolder);
    }

    public boolean anyProblems()
    {
        // True only for the seven states ending in WITH_PROBLEM. Every other state gives false,
        // including MODEL_STATE_SUSPENDED, which the constructors set.
        switch (state)
        {

            case MODEL_STATE_USED_WITH_PROBLEM:
            case MODEL_STATE_PLANNED_WITH_PROBLEM:
            case MODEL_STATE_IRRIGATING_WITH_PROBLEM:
            case MODEL_STATE_INCOMPLETE_WITH_PROBLEM:
            case MODEL_STATE_SUSPENDED_WITH_PROBLEM:
            case MODEL_STATE_NOT_USED_WITH_PROBLEM:
            case MODEL_STATE_NOT_READY_WITH_PROBLEM:
                return true;
        }
        return false;
    }

}
