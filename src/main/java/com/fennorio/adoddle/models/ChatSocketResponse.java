/*
 * Bundles a raw response JSON string, an identifier, a ChannelResponseVO and a list of ChatUserVO.
 * No method here converts between the raw string and the typed fields.
 */
package com.fennorio.adoddle.models;

import com.fennorio.adoddle.models.discussion.ChannelResponseVO;
import com.fennorio.adoddle.models.discussion.ChatUserVO;

import java.util.ArrayList;

public class ChatSocketResponse {

    private String responseJson;
    private String identifier;
    private ChannelResponseVO channelResponseVO;
    /**
     * Starts as an empty list so getListUser returns non-null on a new object, but setListUser
     * stores whatever it gets, null included.
     */
    private ArrayList<ChatUserVO> listUser = new ArrayList<>();

    public String getResponseJson() {
        return responseJson;
    }

    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public ChannelResponseVO getChannelResponseVO() {
        return channelResponseVO;
    }

    public void setChannelResponseVO(ChannelResponseVO channelResponseVO) {
        this.channelResponseVO = channelResponseVO;
    }

    public ArrayList<ChatUserVO> getListUser() {
        return listUser;
    }

    public void setListUser(ArrayList<ChatUserVO> listUser) {
        this.listUser = listUser;
    }

}
