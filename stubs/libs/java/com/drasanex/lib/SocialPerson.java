package com.drasanex.lib;

/*
 * Stand-in for the drasanex social library's SocialPerson (the maker's library is not served): the
 * signed-in person as a network describes it. Empty when made with the no-arg constructor.
 */
public class SocialPerson {
    public String id;
    public String name;
    public String nickname;
    public String avatarURL;
    public String profileURL;
    public String company;
    public String position;
}
