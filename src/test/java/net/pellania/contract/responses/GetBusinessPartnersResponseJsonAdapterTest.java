/*
 * Reads a business partners response with the Moshi that the contract's createMoshi builds and
 * writes it back, checking that the Accounts array keeps its one entry both ways.
 */
package net.pellania.contract.responses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.JsonAdapter;

import net.pellania.contract.ContractUtils;

import org.junit.Test;

/** The business partners response keeps the Accounts of the shared server response. */
public class GetBusinessPartnersResponseJsonAdapterTest {

    @Test
    public void accountsAreReadAndWritten() throws Exception {
        JsonAdapter<GetBusinessPartnersResponse> adapter =
                ContractUtils.INSTANCE.createMoshi().adapter(GetBusinessPartnersResponse.class);
        // Persons is empty; the single account sets only Email and PersonId.
        GetBusinessPartnersResponse response = adapter.fromJson(
                "{\"Persons\":[],\"Accounts\":[{\"Email\":\"ann@acme.test\",\"PersonId\":7}]}");

        assertNotNull(response.getAccounts());
        assertEquals(1, response.getAccounts().size());
        assertEquals("ann@acme.test", response.getAccounts().get(0).getEmail());
        // Checked as a substring, since the written JSON can hold more fields than the input.
        assertTrue(adapter.toJson(response).contains("\"Accounts\":[{\"Email\":\"ann@acme.test\""));
    }
}
