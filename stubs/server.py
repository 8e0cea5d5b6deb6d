#!/usr/bin/env python3
"""Stand-in for the app's PHP back end: the scripts that ApiService calls, answered from
data.json beside it, state in memory. The ad scripts stand in for an ad service. `package` and
`dbname` name the one app served, so they select nothing.
Start: python3 stubs/server.py [port]   (127.0.0.1, port 8642 by default)"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")))
VIDEOS = {v["id"]: v for v in DATA["videos"]}
devices, history, favourites, watched, ads_seen = {}, {}, {}, {}, {}
errors, reviews, ad_free = [], [], set()


def page(q, videos):
    word = q.get("filter", "").lower()
    offset = int(q.get("offset", 0))
    return [v for v in videos if word in v["title"].lower()][offset:offset + 10]


def of(key, value):
    return [v for v in DATA["videos"] if v.get(key) == int(value)]


def user_videos(store, q):
    return [VIDEOS[i] for i in store.get(q["userid"], [])]


def insert_user_video(q):
    answer = on_top(history, q)
    if answer == "1":
        watched[q["videoid"]] = watched.get(q["videoid"], 0) + 1
    return answer


def remove(store, q):
    videos = store.setdefault(q["userid"], [])
    if q["videoid"] not in videos:
        return "0"
    videos.remove(q["videoid"])
    return "1"


def on_top(store, q):
    if q["videoid"] not in VIDEOS:
        return "0"
    remove(store, q)
    store[q["userid"]].insert(0, q["videoid"])
    return "1"


def set_favourite(q):
    if remove(favourites, q) == "1":
        return {"favourite": False}
    return {"favourite": on_top(favourites, q) == "1"}


def suggested(q):
    return {"favourite": q["videoid"] in favourites.get(q["userid"], []),
            "videos": [v for v in of("category_id", q["categoryid"]) if v["id"] != q["videoid"]]}


def keep(store, item):
    store.append(item)
    return str(len(store))


def ad_seen(q):
    return ads_seen.setdefault(q["uid"], set()).add(q["adid"]) or "1"


def notified():
    return [v for v in reversed(DATA["videos"]) if v.get("notification")]


ROUTES = {
    "getUserId": lambda q: str(devices.setdefault(q["deviceid"], len(devices) + 1)),
    "getCategories": lambda q: [c for c in DATA["categories"] if not c.get("parent_id")],
    "getCategories2": lambda q: [c for c in DATA["categories"] if c.get("parent_id")],
    "getHomeVideos": lambda q: page(q, DATA["videos"]),
    "getHomeVideosByCategoryId": lambda q: page(q, of("category_id", q["categoryid"])),
    "getHomeVideosBySubCategoryId": lambda q: page(q, of("subcategory_id", q["subcategoryid"])),
    "getLatestVideos": lambda q: page(q, DATA["videos"][::-1]),
    "getTrendingVideos": lambda q: page(q, sorted(DATA["videos"], key=lambda v: -watched.get(v["id"], 0))),
    "getHDVideos": lambda q: page(q, [v for v in DATA["videos"] if v.get("hd")]),
    "getSearchVideos": lambda q: page(dict(q, filter=q["keyword"]), DATA["videos"]),
    "getNotificationVideo": lambda q: notified()[0],
    "getNotificationVideos": lambda q: page(q, notified()),
    "insertUserVideo": insert_user_video,
    "getHistoryVideos2": lambda q: page(q, user_videos(history, q)),
    "removeHistoryVideo": lambda q: remove(history, q),
    "addFavouriteVideo": lambda q: on_top(favourites, q),
    "removeFavouriteVideo": lambda q: remove(favourites, q),
    "getFavouriteVideos2": lambda q: user_videos(favourites, q),
    "setFavouriteVideo": set_favourite,
    "getSuggestedVideos2": suggested,
    "updateVideoError": lambda q: keep(errors, (q["userid"], q["videoid"], q["reason"])),
    "saveReview": lambda q: keep(reviews, (q["userid"], q["review"])),
    "getSettings": lambda q: dict(DATA["settings"], **({"ads_visibility": 0} if q["userid"] in ad_free else {})),
    "updateOnServerThatUserMadeAdFree": lambda q: ad_free.add(q["userid"]) or "1",
    "aboutus": lambda q: DATA["about"],
    "getAdsForVideoApp": lambda q: next((a for a in DATA["ads"] if a["id"] not in ads_seen.get(q["uid"], ())),
                                        DATA["ads"][0]),
    "updateAdsSeen": ad_seen,
    "updateBackAdsSeen": ad_seen,
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        route = ROUTES.get(url.path.strip("/").removesuffix(".php"))
        if route is None:
            return self.send_error(404)
        try:
            answer = route({k: v[0] for k, v in parse_qs(url.query).items()})
        except (KeyError, ValueError) as e:
            return self.send_error(400, "missing or bad parameter: %s" % e)
        self.send_response(200)
        self.end_headers()
        self.wfile.write((answer if isinstance(answer, str) else json.dumps(answer)).encode())


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8642
    server = HTTPServer(("127.0.0.1", port), Handler)
    print("serving on http://127.0.0.1:%d/" % port, flush=True)
    server.serve_forever()
