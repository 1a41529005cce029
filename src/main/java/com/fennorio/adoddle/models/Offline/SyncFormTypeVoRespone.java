/*
 * Same two-list shape as SyncFormTypeResponseVO, but its form-type list holds SyncFormTypeVo,
 * which has a sync status, and it carries no Gson annotations. Both lists start null.
 */
package com.fennorio.adoddle.models.Offline;

import java.util.ArrayList;

public class SyncFormTypeVoRespone {
private ArrayList<SyncFormTypeVo> formTypeData = null;
private ArrayList<SyncFormVo> formData = null;

public ArrayList<SyncFormTypeVo> getFormTypeData() {
return formTypeData;
}

public void setFormTypeData(ArrayList<SyncFormTypeVo> formTypeData) {
this.formTypeData = formTypeData;
}

public ArrayList<SyncFormVo> getFormData() {
return formData;
}

public void setFormData(ArrayList<SyncFormVo> formData) {
this.formData = formData;
}

}
