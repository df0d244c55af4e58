/*
 * Serializes a profile update for one person into the JSON body of an updateProfile request. The
 * constructor fixes the type tag and endpoint and keeps the Person. writeParams runs later,
 * writing the base request fields first and then the person's fields. Person id, status and
 * messenger type are always written, while most other fields are written only when set, so an
 * unset field is left out rather than sent as null.
 */
package net.pellania.androidclient.network.requests.profile_update;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class UpdateProfileRequest extends BaseRequest {
    private static final long serialVersionUID = 1627133595474522907L;

    private final Person _person;

    public UpdateProfileRequest(
            int reqid,
            SystemInfo systemInfo,
            Person person) {

        super(
                "UpdateProfileRequest:http://schemas.datacontract.org/2004/07/Pellania.ClientService.JsonClasses",
                reqid,
                systemInfo
        );
        // The person is kept by reference, so edits made to it before writeParams runs show up in
        // the request.
        _person = person;
        reqUrl = "updateProfile";
    }

    @Override
    public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey accountKey) throws IOException {
        super.writeParams(g, forLog, cc, accountKey);

        g.writeNumberField("UpdatePersonId", _person.id);
        g.writeStringField("Status", _person.status);
        if (_person.firstName != null)
            g.writeStringField("FirstName", _person.firstName);
        if (_person.lastName != null)
            g.writeStringField("LastName", _person.lastName);
        // The department id wins over the name: with departmentId 7 and departmentName "Sales",
        // only DepartmentId 7 is written. The name is sent only when the id is 0.
        if (_person.departmentId != 0)
            g.writeNumberField("DepartmentId", _person.departmentId);
        else if (_person.departmentName != null)
            g.writeStringField("Department", _person.departmentName);
        if (_person.positionName != null)
            g.writeStringField("Position", _person.positionName);
        if (_person.cellPhone != null)
            g.writeStringField("CellPhone", _person.cellPhone);
        if (_person.workPhone != null)
            g.writeStringField("WorkPhone", _person.workPhone);
        if (_person.skype != null)
            g.writeStringField("Skype", _person.skype);
        // Both push booleans are written only when some flag bit is set, so with personFlags 0
        // neither key appears. If only the DisablePushes bit is set, ReceiveOnlyImportantPushes is
        // false and DisablePushes is true.
        if (_person.personFlags != 0) {
            // push preference bits of the person flags
            long importantPushesOnlyBit = (_person.personFlags & Person.ReceiveOnlyImportantPushes);
            g.writeBooleanField("ReceiveOnlyImportantPushes", importantPushesOnlyBit != 0);
            g.writeBooleanField("DisablePushes", (_person.personFlags & Person.DisablePushes) != 0);
        }
        if (_person.personality != null) {
            g.writeStringField("Personality", _person.personality);
        }
        if (_person.location != null) {
            g.writeStringField("Location", _person.location);
        }
        if (_person.personnelNumber != null) {
            g.writeStringField("PersonnelNumber", _person.personnelNumber);
        }

        g.writeNumberField("MessengerType", _person.messengerType);
    }
}
