/*
 * Wraps a single BIMProjectModelVO behind a getter and setter; the field shares its type's name,
 * so the accessors spell out the fully qualified class.
 */
package com.fennorio.adoddle.models;

public class ModelInfoVO {

    BIMProjectModelVO BIMProjectModelVO;

    public com.fennorio.adoddle.models.BIMProjectModelVO getBimProjectModelVO() {
        return BIMProjectModelVO;
    }

    public void setBimProjectModelVO(com.fennorio.adoddle.models.BIMProjectModelVO bimProjectModelVO) {
        BIMProjectModelVO = bimProjectModelVO;
    }
}
