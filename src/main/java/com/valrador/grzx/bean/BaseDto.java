package com.valrador.grzx.bean;

import com.google.gson.Gson;

import java.lang.reflect.Type;

///////////////////////////////////////////////////////////////////////////
// 基础 DTO
///////////////////////////////////////////////////////////////////////////
public abstract class BaseDto {

    @Override
    public String toString() {
        // Uses the runtime class, so subclass fields are included.
        return new Gson().toJson(this, this.getClass());
    }

    /**
     * Json 序列化.
     *
     * @param classType DTO 类型
     * @return Json 字符串
     */
    public String toString(Type classType) {
        // Pass the full generic type when the runtime class alone would lose type arguments.
        return new Gson().toJson(this, classType);
    }

}
