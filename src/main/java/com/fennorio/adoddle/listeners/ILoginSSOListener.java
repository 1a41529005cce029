/*
 * Delivers an SSO login result as a raw string plus a ResponseVO.
 */
package com.fennorio.adoddle.listeners;

import com.fennorio.adoddle.models.ResponseVO;

public interface ILoginSSOListener {
    void getSSOLoginDetail(String result, ResponseVO responseVO);
}
