/*
 * Read access to a list of campaigns by count and index; CampaignsActivity implements it and
 * CampaignsListAdapter reads it.
 */
package de.sysavel.IMOrder.ui.campaigns;

import de.sysavel.IMOrder.entities.Campaign;

public interface ICampaignsDataSource {
    int getCount();
    Campaign getItem(int position);
}
