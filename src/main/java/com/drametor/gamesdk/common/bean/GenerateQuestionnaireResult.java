/*
 * Read-only answer whose one field HttpRequest.parse fills from the key questionnaireUrl.
 */
package com.drametor.gamesdk.common.bean;

/**
 * The questionnaire page the server made for the user.
 */
public class GenerateQuestionnaireResult {
    private String questionnaireUrl;

    public String getQuestionnaireUrl() {
        return questionnaireUrl;
    }
}
