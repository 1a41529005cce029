/*
 * Parses session-profile XML into a LoginVO and sends session, profile, gadget, language and
 * device requests through RequestBuilder. Both parsers walk pull-parser events the same way: the
 * latest text is held in a local and applied when each element closes. One parser fills a full
 * UserSessionProfile and gives up on any error. The other keeps only error codes and messages.
 * saveUserImage downloads the image whose URL is stored in the current profile. Each request
 * method fills a parameter map, sometimes from the stored profile or the loginUserType preference,
 * and passes it to RequestBuilder with category "0", task type "2" and its own operation type.
 */
package com.fennorio.adoddle.BusinessObjects;

import android.content.Context;

import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.RequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class USP_BO {

	/**
	 * Builds a LoginVO from the session profile XML, matching element names case-insensitively. It
	 * returns null on an API exception element, on a failure element carrying an error-code
	 * attribute, on a non-empty error-code element, or when parsing throws, including for null input.
	 */
	public static LoginVO parseUSPXML(String xmlResponce) {
		// The LoginVO is created first because the is-secondary-auth-enabled element writes to it
		// directly, while every other field goes into entity. entity is attached to it only after
		// END_DOCUMENT is reached.
		LoginVO loginVO = new LoginVO();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			// The text is encoded as UTF-8 and the encoding argument is null, so the pull parser
			// detects the encoding itself.
			xpp.setInput(new ByteArrayInputStream(
							xmlResponce.getBytes(StandardCharsets.UTF_8)), null);

			int eventType;
			eventType = xpp.getEventType();
			String strTag = "";
			String strTagName = "";

			UserSessionProfile entity = new UserSessionProfile();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName returns null for TEXT and document events, but it is only dereferenced
				// in the START_TAG and END_TAG cases, where an element name is present.
				strTagName = xpp.getName();

				switch (eventType) {
					case XmlPullParser.START_TAG:
						strTag = "";
						if (strTagName.equalsIgnoreCase("AsiteAPIExceptionThrown")) {
							// any API exception aborts parsing
							return null;
						}
						if (strTagName.equalsIgnoreCase("APIFailureResponseVo")) {
							// Any value of this attribute, even an empty one, aborts the parse;
							// only a missing attribute yields null and lets parsing go on.
							strTag = xpp.getAttributeValue(null, "error-code");
							if (strTag != null)
								return null;
						}
						break;
					case XmlPullParser.TEXT:
						// strTag is cleared at each START_TAG and each END_TAG reads it. So an
						// element with no text of its own, such as <email/>, receives an empty
						// string.
						strTag = xpp.getText();
						break;
					case XmlPullParser.END_TAG:
						// Each closing element consumes the text gathered since its own START_TAG.
						// For <orgID>12</orgID>, START_TAG sets strTag to an empty string, TEXT
						// sets it to 12, and END_TAG passes 12 to convertStringToInt.
						if (strTagName.equalsIgnoreCase("UserSessionProfile")) {
							// root element, nothing to store
						} else if (strTagName.equalsIgnoreCase("userID")) {
							entity.setUserID(strTag);
						} else if (strTagName.equalsIgnoreCase("orgID")) {
							entity.setOrgID(CommonUtilities
									.convertStringToInt(strTag));
						} else if (strTagName.equalsIgnoreCase("tpdOrgID")) {
							entity.setTpdOrgID(strTag);
						} else if (strTagName.equalsIgnoreCase("tpdUserID")) {
							entity.setTpdUserID(strTag);
						} else if (strTagName.equalsIgnoreCase("tpdUserName")) {
							entity.setTpdUserName(strTag);
						} else if (strTagName.equalsIgnoreCase("tpdOrgName")) {
							entity.setTpdOrgName(strTag);
						} else if (strTagName.equalsIgnoreCase("org_id")) {
							entity.setOrg_id(strTag);
						} else if (strTagName.equalsIgnoreCase("proxyUserID")) {
							entity.setProxyUserID(CommonUtilities
									.convertStringToInt(strTag));
						} else if (strTagName.equalsIgnoreCase("proxyOrgID")) {
							entity.setProxyOrgID(CommonUtilities
									.convertStringToInt(strTag));
						} else if (strTagName.equalsIgnoreCase("proxyUserName")) {
							entity.setProxyUserName(strTag);
						} else if (strTagName.equalsIgnoreCase("proxyOrgName")) {
							entity.setProxyOrgName(strTag);
						} else if (strTagName.equalsIgnoreCase("userTypeId")) {
							entity.setUserTypeId(CommonUtilities
									.convertStringToInt(strTag));
						} else if (strTagName.equalsIgnoreCase("userSubscriptionId")) {
							entity.setUserSubscriptionId(CommonUtilities
									.convertStringToInt(strTag));
						} else if (strTagName.equalsIgnoreCase("email")) {
							entity.setEmail(strTag);
						} else if (strTagName.equalsIgnoreCase("firstName")) {
							entity.setFirstName(strTag);
						} else if (strTagName.equalsIgnoreCase("screenName")) {
							entity.setScreenName(strTag);
						} else if (strTagName.equalsIgnoreCase("aSessionId")) {
							entity.setaSessionId(strTag);
						} else if (strTagName.equalsIgnoreCase("isMultiSessionAllowed")) {
							// Boolean.parseBoolean yields true only for true in any letter case,
							// so TRUE gives true while yes or 1 give false; an empty or null value
							// stays false.
							boolean isMultiSessionAllowed = false;
							if (strTag != null && !strTag.isEmpty()) {
								isMultiSessionAllowed = Boolean.parseBoolean(strTag);
							}
							entity.setMultiSessionAllowed(isMultiSessionAllowed);
						} else if (strTagName.equalsIgnoreCase("subscriptionPlanId")) {
							entity.setSubscriptionPlanId(CommonUtilities
									.convertStringToInt(strTag));
						} else if (strTagName.equalsIgnoreCase("canAccessAPI")) {
							boolean canAccessAPI = false;
							if (strTag != null && !strTag.isEmpty()) {
								canAccessAPI = Boolean.parseBoolean(strTag);
							}
							entity.setCanAccessAPI(canAccessAPI);
						} else if (strTagName.equalsIgnoreCase("languageId")) {
							entity.setLanguageId(strTag);
						} else if (strTagName.equalsIgnoreCase("timezoneId")) {
							entity.setTimezoneId(strTag);
						} else if (strTagName.equalsIgnoreCase("eGRNTimeoutDuration")) {
							entity.seteGRNTimeoutDuration(CommonUtilities.convertStringToInt(strTag));
						} else if (strTagName.equalsIgnoreCase("isActive")) {
							boolean isActive = false;
							if (strTag != null && !strTag.isEmpty()) {
								isActive = Boolean.parseBoolean(strTag);
							}
							entity.setActive(isActive);
						} else if (strTagName.equalsIgnoreCase("userImageName")) {
							entity.setUserImageName(strTag);
						} else if (strTagName.equalsIgnoreCase("oldAsessionId")) {
							entity.setOldAsessionId(strTag);
						} else if (strTagName.equalsIgnoreCase("hUserID")) {
							entity.setUser_id(strTag);
							entity.sethUserID(strTag);
						} else if (strTagName.equalsIgnoreCase("RH_JSessionID")) {
							entity.setRH_JSessionID(strTag);
						} else if (strTagName.equalsIgnoreCase("dateFormatforLanguage")) {
							entity.setDateFormatforLanguage(strTag);
						}else if (strTagName.equalsIgnoreCase("User_Name")||strTagName.equalsIgnoreCase("user-name")||strTagName.equalsIgnoreCase("userName")) {
							entity.setUserName(strTag);
						} else if (strTagName.equalsIgnoreCase("secondaryAuth")) {
							boolean isSecondaryAuthEnabled = false;
							if(strTag != null && !strTag.isEmpty()) {
								isSecondaryAuthEnabled = Boolean.valueOf(strTag);
							}
							entity.setSecondaryAuthEnabled(isSecondaryAuthEnabled);
						}
						else if(strTagName.equalsIgnoreCase("is-secondary-auth-enabled") || strTagName.equalsIgnoreCase("isSecondaryAuthEnabled")){
							boolean isSecondaryAuthEnabled = false;
							if(strTag != null && !strTag.isEmpty()) {
								isSecondaryAuthEnabled = Boolean.valueOf(strTag);
							}
							loginVO.setSecondaryAuthEnabled(isSecondaryAuthEnabled);
						}else if(strTagName.equalsIgnoreCase("error-code") || strTagName.equalsIgnoreCase("errorCode")|| strTagName.equalsIgnoreCase("ERROR_CODE")){
							if(strTag != null && !strTag.trim().isEmpty())
								return null;
							}
						break;
					default:
						break;
				}
				eventType = xpp.next();
			}
			loginVO.setUsp(entity);
			return loginVO;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Writes the image to LOCAL_PROFILE_PHOTO_PATH/<loginUserType>_<id>/<id>.<ext>. It does
	 * nothing when no LoginVO is stored, and it prints and swallows file, protocol, I/O and URI
	 * exceptions.
	 */
	public static void saveUserImage(Context context) {
		try {
			LoginVO loginVO = CommonUtilities.getLoginVO();
			if (loginVO != null) {
				UserSessionProfile userSession = loginVO.getUsp();
				String userId = userSession.getUser_id();
				String extension = CommonUtilities.getFileExt(userSession.getUserImageName());
				String fileName = null;
				if (userId != null && !userId.equals("")) {
					// The pattern matches a literal $$, so a user_id of 42$$abc gives the file
					// name 42. A null or empty id leaves fileName null, and string concatenation
					// writes that as the text null.
					String[] uploadData = userId.split("\\$\\$");
					fileName = uploadData[0];
				}
				String localUserImagePath = IAdoddleConstants.LOCAL_PROFILE_PHOTO_PATH + "/" + CommonUtilities.getPrefInt(context, "loginUserType", 0)+ "_" + fileName;
				File localUserImagepathFile = new File(localUserImagePath);
				// mkdirs creates the per-user folder and any missing parents; the image file goes
				// inside that folder.
				localUserImagepathFile.mkdirs();
				File imageFile = new File(localUserImagepathFile + "/" + fileName + "." + extension);

				// Opening the stream creates or truncates the target file before the request runs,
				// so a failed download leaves an empty or partial file.
				FileOutputStream outputStream = new FileOutputStream(imageFile);
				DefaultHttpClient httpClient = null;
				InputStream is = null;
				try {
				String url = userSession.getUserImageName();
	URL imageUrl = new URL(url);
	// The seven-argument URI constructor percent-quotes characters that are illegal in a URI, such
	// as spaces in the path. The single-string constructor would reject those.
	URI uri = new URI(imageUrl.getProtocol(), imageUrl.getUserInfo(), imageUrl.getHost(), imageUrl.getPort(), imageUrl.getPath(), imageUrl.getQuery(), imageUrl.getRef());
	httpClient = new DefaultHttpClient();
	// DefaultHttpClient.execute is synchronous, so this method blocks the calling thread for the
	// whole download.
	HttpResponse response = httpClient.execute(new HttpGet(uri));
			is = response.getEntity().getContent();

				byte[] buffer = new byte[1024];
				int len1 = 0;
				// read returns -1 at end of stream, and each pass writes only the len1 bytes
				// actually read, not the whole 1024-byte buffer.
				while ((len1 = is.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len1);
				}
				outputStream.flush();
				} finally {
					// The nested finally shuts the connection manager down even if closing either
					// stream throws.
					try {
						outputStream.close();
						if (is != null)
							is.close();
					} finally {
						if (httpClient != null)
							httpClient.getConnectionManager().shutdown();
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The auto-sync-all flag is set only when building and executing the request return without
	 * throwing. Any exception is printed and swallowed, and the flag is left unchanged.
	 */
	public static void callForSyncData(NativeChangeListener nativeChange,String from) {
		try {
			HashMap<Object, Object> requestPrms = new HashMap<>();
			requestPrms.put("from", from);
			new RequestBuilder.Builder(nativeChange,requestPrms)
					.setBusinessCategory("0")
					.setBusinessTaskType("2")
					.setOperationType("2")
					.setIsLoadingRequired(false)
					.execute();
			ApplicationStore.setStartAutoSyncAll(true);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The session id is read from CommonUtilities.getUsp() before the listener check, so that
	 * lookup runs even when nativeChange is null and nothing is sent.
	 */
	public static void logout(NativeChangeListener nativeChange, boolean isLoadingRequired) {

		HashMap<Object, Object> requestPrms = new HashMap<>();
		requestPrms.put("ASessionID", CommonUtilities.getUsp().getaSessionId());
		requestPrms.put("applicationTypeId", 3);
		if (nativeChange != null){
			new RequestBuilder.Builder(nativeChange, requestPrms)
					.setBusinessCategory("0")
					.setBusinessTaskType("2")
					.setOperationType("5")
					.setIsLoadingRequired(isLoadingRequired)
					.execute();
		}
	}

	/**
	 * nativeChange must be non-null, because its context is read first; with no stored profile,
	 * nothing is sent. contactId is the raw user_id, while the gadget requests pass the id through
	 * getPlainValue.
	 */
	public static void getProfileDetails(NativeChangeListener nativeChange, boolean isLoadingRequired) {

		HashMap<Object, Object> requestPrms = new HashMap<>();
		UserSessionProfile userSession = CommonUtilities.getUsp(nativeChange.getContext());
		if (userSession != null) {
			requestPrms.put("contactId", userSession.getUser_id());
			requestPrms.put("action_id", 205);
			requestPrms.put("applicationId", "3");
			new RequestBuilder.Builder(nativeChange, requestPrms)
					.setBusinessCategory("0")
					.setBusinessTaskType("2")
					.setOperationType("20")
					.setIsLoadingRequired(isLoadingRequired)
					.execute();

		}
	}

	/**
	 * Adds action_id 206 and applicationId to the caller's map in place, overwriting any values
	 * already under those keys.
	 */
	public static void updateProfile(NativeChangeListener nativeChange, HashMap<Object, Object> requestPrms, boolean isLoadingRequired) {
		requestPrms.put("action_id", 206);
		requestPrms.put("applicationId", "3");
		new RequestBuilder.Builder(nativeChange, requestPrms)
				.setBusinessCategory("0")
				.setBusinessTaskType("2")
				.setOperationType("21")
				.setIsLoadingRequired(isLoadingRequired)
				.execute();
	}
	public static void getGadgetList(NativeChangeListener nativeChange, boolean isLoadingRequired) {
		HashMap<Object, Object> requestPrms = new HashMap<>();
			requestPrms.put("userId", CommonUtilities.getPlainValue(CommonUtilities.getUsp().getUser_id()));
		// userCloud is the loginUserType preference as a string, 0 when unset. The same preference
		// names the folder in saveUserImage.
		requestPrms.put("userCloud", String.valueOf(CommonUtilities.getPrefInt(nativeChange.getActivity(), "loginUserType", 0)));
		new RequestBuilder.Builder(nativeChange, requestPrms)
				.setBusinessCategory("0")
				.setBusinessTaskType("2")
				.setOperationType("22")
				.setIsLoadingRequired(isLoadingRequired)
				.execute();

	}
	/**
	 * Writes the same userId and userCloud as getGadgetList, but into the caller's raw map,
	 * replacing any entries already under those keys.
	 */
	public static void updateGadgetName(NativeChangeListener nativeChange, HashMap requestPrms, boolean isLoadingRequired) {
		requestPrms.put("userId", CommonUtilities.getPlainValue(CommonUtilities.getUsp().getUser_id()));
		requestPrms.put("userCloud", String.valueOf(CommonUtilities.getPrefInt(nativeChange.getActivity(), "loginUserType", 0)));
		new RequestBuilder.Builder(nativeChange, requestPrms)
				.setBusinessCategory("0")
				.setBusinessTaskType("2")
				.setOperationType("23")
				.setIsLoadingRequired(isLoadingRequired)
				.execute();
	}

	/**
	 * Returns a LoginVO whose profile carries only errorCode and errorMsg. It returns null for
	 * codes 215 and 216, for a failing setErrorCode, or when any other exception is caught.
	 */
	public static LoginVO parseUSPXMLForMDMError(String xmlResponce) {
		LoginVO loginVO = new LoginVO();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new ByteArrayInputStream(
					xmlResponce.getBytes(StandardCharsets.UTF_8)), null);

			int eventType;
			eventType = xpp.getEventType();
			String strTag = "";
			String strTagName = "";

			UserSessionProfile entity = new UserSessionProfile();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				strTagName = xpp.getName();

				switch (eventType) {
					case XmlPullParser.START_TAG:
						strTag = "";
						if (strTagName.equalsIgnoreCase("AsiteAPIExceptionThrown")) {
							// A missing ERROR_CODE attribute leaves strTag null, so the
							// equalsIgnoreCase call below throws and the outer catch returns null.
							strTag = xpp.getAttributeValue(null, "ERROR_CODE");
							
							// For ERROR_CODE="224" the profile gets errorCode 224. A code other
							// than the four listed is not taken from the attribute, though child
							// error elements can still set one.
							if (strTag.equalsIgnoreCase("215")
									|| strTag.equalsIgnoreCase("216")) {
								return null;
                            }
                            else if (strTag.equalsIgnoreCase("224")||strTag.equalsIgnoreCase("231")) {
                                try {
                                    entity.setErrorCode(strTag);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            }
                        }
                        if (strTagName.equalsIgnoreCase("APIFailureResponseVo")) {
                            // Any error-code attribute, including an empty one, is recorded; a
                            // later non-empty error-code element replaces it.
                            strTag = xpp.getAttributeValue(null, "error-code");
                            if (strTag != null) {
                                try {
                                    entity.setErrorCode(strTag);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        strTag = xpp.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // The message is stored even when empty, since strTag was reset at its
                        // START_TAG; the last message element wins.
                        if (strTagName.equalsIgnoreCase("ERROR_MESSAGE") || strTagName.equalsIgnoreCase("error-message") || strTagName.equalsIgnoreCase("errorMessage")) {
                            entity.setErrorMsg(strTag);
                        } else if (strTagName.equalsIgnoreCase("ERROR_CODE") || strTagName.equalsIgnoreCase("error-code") || strTagName.equalsIgnoreCase("errorCode")) {
                            // When several error-code elements appear, the last non-empty one wins.
                            if (strTag != null && !strTag.trim().isEmpty())
                                entity.setErrorCode(strTag);
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
            loginVO.setUsp(entity);
            return loginVO;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Adds applicationId, action_id 218 and dcId 1 to the caller's map in place before sending.
     */
    public static void getLanguageList(NativeChangeListener nativeChange, HashMap<Object, Object> requestPrms, boolean isLoadingRequired) {
        requestPrms.put("applicationId", "3");
        requestPrms.put("action_id", 218);
        requestPrms.put("dcId", 1);
        new RequestBuilder.Builder(nativeChange, requestPrms)
                .setBusinessCategory("0")
                .setBusinessTaskType("2")
                .setOperationType("25")
                .setIsLoadingRequired(isLoadingRequired)
                .execute();
    }

    /**
     * Sends the caller's map unchanged, so any ids the request needs must already be in it.
     */
    public static void updateLanguage(NativeChangeListener nativeChange, HashMap<Object, Object> requestPrms, boolean isLoadingRequired) {
        new RequestBuilder.Builder(nativeChange, requestPrms)
                .setBusinessCategory("0")
                .setBusinessTaskType("2")
                .setOperationType("26")
                .setIsLoadingRequired(isLoadingRequired)
                .execute();
    }

	/**
	 * Sends an empty parameter map with isLoadingRequired fixed at false, as callForSyncData does.
	 */
	public static void getDeviceConfiguration(NativeChangeListener nativeChange) {
		HashMap<Object, Object> requestPrms = new HashMap<>();
		new RequestBuilder.Builder(nativeChange, requestPrms)
				.setBusinessCategory("0")
				.setBusinessTaskType("2")
				.setOperationType("27")
				.setIsLoadingRequired(false)
				.execute();
	}

}
