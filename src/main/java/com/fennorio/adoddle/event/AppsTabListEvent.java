/*
 * Exposes a list of AdoddleTabVO through a public field, which receivers read and may reassign
 * directly.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.AdoddleTabVO;

import java.util.ArrayList;

public class AppsTabListEvent {
    public ArrayList<AdoddleTabVO> listAdoddleTabs;

    public AppsTabListEvent(ArrayList<AdoddleTabVO> listAdoddleTabs) {
        this.listAdoddleTabs = listAdoddleTabs;
    }
}
