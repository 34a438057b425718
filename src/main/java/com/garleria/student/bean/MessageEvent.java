/*
 * Carries one event between screens: either a text message with a number or an arbitrary object,
 * tagged with a MessageType. Which constructor was used decides which fields are set, so readers
 * check the type before reading message or getMessageObject.
 */
package com.garleria.student.bean;

public class MessageEvent {
    public String message;
    public int messageType;
    public final MessageType type;
    private Object MessageObject;



    /**
     * The type is always HOME_ACTIVITY here, so messageType only tells apart events within the
     * home screen.
     */
    public MessageEvent(String message, int messageType) {
        this.message = message;
        this.messageType = messageType;
        type = MessageType.HOME_ACTIVITY;
    }

    public MessageEvent(String message, MessageType type) {
        this.message = message;
        this.type = type;
        this.messageType = 0;
    }

    /**
     * message stays null and messageType stays 0, so only getMessageObject carries the payload.
     */
    public MessageEvent(Object object, MessageType type) {
        this.MessageObject = object;
        this.type = type;
    }

    public Object getMessageObject() {
        return this.MessageObject;
    }


    public void onEvent(MessageEvent event) {

    }

    /**
     * 类型
     */
    public enum MessageType {
        HOME_ACTIVITY,
        TELEPHONE_LESSON_DETAIL_ACTIVITY,
        MY_RESUME_ACTIVITY,//常规个人简历
        MY_RESUME_ACTIVITY_RESUME,//课程编辑接收
        INPUT_STRING_ACTIVITY,//输入简历需要传递的数据
        SELECT_IMAGE_ACTIVITY,//选择图片需要传递的数据
    }
}
