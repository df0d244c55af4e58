/*
 * Records one person's response state and maps that state to a small drawable for display. Only
 * personId and state go through JSON. _rerequested is carried by the constructors, including the
 * copy constructor, but is neither written nor read. The icon depends on the state code and on
 * whether the task is closed, which picks the inactive variant.
 */
package net.pellania.androidclient.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class PersonAgreement extends BaseData implements Serializable {
    private static final long serialVersionUID = -6677140311153730073L;
    public int personId;
    public int state;
    /**
     * readJson leaves this flag as it was, so a reused instance keeps its earlier value.
     */
    public boolean _rerequested; //internal, not serialized

    /**
     * State 0 is the code that getIconRes shows with the not-reacted icon.
     */
    public PersonAgreement() {
        personId = 0;
        state = 0;
        _rerequested = false;
    }

    public PersonAgreement(int personId) {
        this(personId, 0, false);
    }

    public PersonAgreement(int personId, int state) {
        this(personId, state, false);
    }

    public PersonAgreement(int personId, int state, boolean requested) {
        this.personId = personId;
        this.state = state;
        this._rerequested = requested;
    }

    /**
     * All three fields are primitives, so the copy does not change when the source does.
     */
    public PersonAgreement(PersonAgreement anotherAgreement) {
        this(anotherAgreement.personId, anotherAgreement.state, anotherAgreement._rerequested);
    }

    @Override
    public void writeJson(JsonGenerator g, CacheController cc) throws IOException {
        g.writeStartObject();
        g.writeNumberField("PersonId", this.personId);
        g.writeNumberField("State", this.state);
        g.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController cc) throws IOException {
        // When the parser is not at an object start, nothing is read and the fields stay
        // unchanged.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT)
            return;

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();

            if ("PersonId".equals(fieldName)) {
                this.personId = jp.getIntValue();
            } else if ("State".equals(fieldName)) {
                this.state = jp.getIntValue();
            } else
                JsonHelper.skip(jp);
        }
    }

    public int getIconRes(boolean forClosedTask) {
        return getIconRes(this.state, forClosedTask);
    }

    public static int getIconRes(int state, boolean forClosedTask) {
        // Codes 1, 2 and 4 have their own icons. Codes 0 and 3 and any other value fall to the
        // not-reacted icon, which ignores forClosedTask. Example: state 2 with forClosedTask true
        // returns ic_reject_inactive_small.
        switch (state) {
            case 0:
            default:
                return R.drawable.ic_not_reacted_yet_small;
            case 1:
                return forClosedTask ? R.drawable.ic_approve_inactive_small : R.drawable.ic_approve_small;
            case 2:
                return forClosedTask ? R.drawable.ic_reject_inactive_small : R.drawable.ic_reject_small;
            case 4:
                return forClosedTask ? R.drawable.ic_acknowledge_inactive_small : R.drawable.ic_acknowledge_filled_small;
        }
    }

    @Override
    public String toString() {
        // personId 5 with state 1 prints "pId #5 (s1)".
        return "pId #" + this.personId + " (s" + this.state + ")";
    }
}
