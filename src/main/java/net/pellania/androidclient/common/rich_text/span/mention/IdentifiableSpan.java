/*
 * Contract for a finished mention span: a numeric id, and the exact text the span must cover,
 * resolved from account and cache controllers.
 */
package net.pellania.androidclient.common.rich_text.span.mention;

import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public interface IdentifiableSpan
{
    int getId();

    String getNormativeText(AccountKey accountKey, CacheController cc, AccountController ac);
}
