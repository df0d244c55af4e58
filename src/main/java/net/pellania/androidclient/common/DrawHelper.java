package net.pellania.androidclient.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.pellania.androidclient.R;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.service.CacheController;

/**
 * Draws the approval steps of the older task and project screens: one numbered row per step with
 * the names of its people; a tap on a row reports that step (from 1), and a last row, Add, asks for a new step.
 */
public class DrawHelper
{
    public interface ApprovalStepClick
    {
        void onApprovalStepClick(int step);
    }

    public static View getApprovalsLayout(Context context, ArrayList<ArrayList<PersonAgreement>> steps, final ApprovalStepClick callback, CacheController cc)
    {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < steps.size(); i++)
        {
            ArrayList<String> names = new ArrayList<>();
            for (PersonAgreement pa : steps.get(i))
            {
                Person person = cc.getPerson(pa.personId);
                names.add(person != null ? person.name() : String.valueOf(pa.personId));
            }
            TextView tv = new TextView(context);
            tv.setText((steps.size() > 1 ? (i + 1) + ". " : "") + TextUtils.join(", ", names));
            final int step = i + 1; // steps count from 1
            tv.setOnClickListener(v -> callback.onApprovalStepClick(step));
            ll.addView(tv);
        }
        TextView add = new TextView(context); // a last row adds a step (any step below 1 asks for a new one)
        add.setText(R.string.add);
        add.setOnClickListener(v -> callback.onApprovalStepClick(0));
        ll.addView(add);
        return ll;
    }
}
