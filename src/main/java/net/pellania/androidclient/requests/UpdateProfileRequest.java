/*
 * Serializes a person's profile for the updateProfile call, writing the id and status every time
 * and each other detail only when it is present.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.service.CacheController;

public class UpdateProfileRequest extends BaseRequest
{
	private static final long serialVersionUID = 1627133595474522907L;
	private Person _person;
	
	public UpdateProfileRequest(int commandId, Person person) 
	{
		super("UpdateProfileRequest:http://schemas.datacontract.org/2004/07/Pellania.ClientService.JsonClasses", commandId);
		_person = person;
	    reqUrl = "updateProfile";
	}


	@Override
	public void writeParams(JsonGenerator writer, boolean removeSensitiveData, final CacheController cc) throws IOException 
	{
		super.writeParams(writer, removeSensitiveData, cc);
		
		// _person must be non-null; UpdatePersonId and Status are always written, Status as JSON
		// null when it has no value.
		writer.writeNumberField("UpdatePersonId", _person.id);
		writer.writeStringField("Status", _person.status);
		
		if (_person.firstName != null)
			writer.writeStringField("FirstName", _person.firstName);
		if (_person.lastName != null)
			writer.writeStringField("LastName", _person.lastName);
		
		// A non-zero department id wins and the name is then dropped; with id 0 and a name, the
		// name goes out as Department; with neither, no department field is sent.
		if (_person.departmentId != 0)
			writer.writeNumberField("DepartmentId", _person.departmentId);
		else if (_person.departmentName != null)
			writer.writeStringField("Department", _person.departmentName);
		
		if (_person.positionName != null)
			writer.writeStringField("Position", _person.positionName);

        if (_person.cellPhone != null)
            writer.writeStringField("CellPhone", _person.cellPhone);

		if (_person.workPhone != null)
			writer.writeStringField("WorkPhone", _person.workPhone);

        if (_person.skype != null)
            writer.writeStringField("Skype", _person.skype);
	}
}
