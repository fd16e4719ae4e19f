/*
 * Response holding the recommendation list; getRecommendations returns the field unchanged, so
 * unlike ContentResponse's lists it may be null.
 */
package de.jalbetor.MeinGalaxy.requests.model.allContent;

import de.jalbetor.MeinGalaxy.requests.model.MGResponse;

import java.util.List;

public class RecommendationsResponse implements MGResponse {

  private List<Recommendation> recommendations;

  public List<Recommendation> getRecommendations() {
    return recommendations;
  }
}
