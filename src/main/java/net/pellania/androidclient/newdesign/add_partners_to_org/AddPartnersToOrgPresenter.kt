/*
 * Presenter contract for the partners screen, combining the MVP presenter bound to
 * AddPartnersToOrgView with the teammates-list presenter callbacks.
 */
package net.pellania.androidclient.newdesign.add_partners_to_org

import net.pellania.androidclient.common.add_teammates_list.AddTeammatesContract
import net.pellania.androidclient.newdesign.arch.MvpContract

interface AddPartnersToOrgPresenter : MvpContract.Presenter<AddPartnersToOrgView>, AddTeammatesContract.Presenter
