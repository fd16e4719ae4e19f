package de.jalbetor.MeinGalaxy.requests.model.allContent;

import de.jalbetor.MeinGalaxy.requests.model.MGResponse;

import java.util.List;

/**
 * tutorials is null when the response omits it.
 */
public class TutorialResponse implements MGResponse {

    private List<Tutorial> tutorials;

    public List<Tutorial> getTutorials() {
        return tutorials;
    }
}
