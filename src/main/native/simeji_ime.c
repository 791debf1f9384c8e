/*
 * simeji_ime: the dictionary engine behind com.baidu.simeji.dictionary.engine.Ime and Ime.Session.
 *
 * Data files (UTF-8 text, one entry a line; empty lines and lines that start with '#' are skipped):
 *   sys.dic    the system lexicon. "word<TAB>count" gives a word and its frequency;
 *              "word1 word2<TAB>count" how often word2 follows word1 (a bigram). The word "<s>"
 *              stands for the start of a sentence: "<s> I<TAB>3000" predicts "I" after enter().
 *   emoji.dic  "word<TAB>emoji": an emoji offered with the word; a word may have several lines.
 *   user.dic   the learn store in the user directory, written by the engine in sys.dic's format
 *              with the counts of the words and word pairs the user selected.
 * The user's own words come through Ime.setProperty("user_words", lines of "stroke<TAB>candidate"):
 * typing a stroke offers its candidates right after the best candidate.
 * Words keep their case ("I"); the input matches them ignoring case.
 *
 * A candidate's cost is -100 * ln(p), p being the word's probability after the last history word
 * (its bigram mixed with its own frequency; a learned count weighs LEARN_WEIGHT system counts), plus
 * a penalty for completing or correcting the input. The lowest cost comes first.
 */
#include <jni.h>
#include <limits.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define ENGINE_PACKAGE "com/baidu/simeji/dictionary/engine/"
#define MAX_WORD 64
#define MAX_EMOJI 16
#define MAX_PATH 4096
#define MAX_ENGINES 16
#define MAX_SESSIONS 64
#define MAX_HISTORY 8
#define MAX_CANDIDATES 24
#define EMOJI_WORDS 3        /* the best words that bring their emoji */
#define LEARN_WEIGHT 200
#define BIGRAM_SHARE 0.7
#define BOS 0                /* word id of "<s>" */
#define NO_WORD (-1)
#define PREDICT_COST 150     /* a completion, plus PREDICT_CHAR_COST for each letter it adds */
#define PREDICT_CHAR_COST 10
#define EDIT_COST 200        /* a letter added or left out, or replaced when no layout tells more */
#define CORRECT_COST 250     /* a correction, on top of its edits: what was typed is likelier meant */
#define SWAP_COST 150
#define EMOJI_COST 30

enum {
    TYPE_NORMAL = 2, TYPE_EMOJI = 3,
    SOURCE_SYSTEM = 16, SOURCE_EMOJI = 32, SOURCE_LEARN = 48,
    MATCH_EXACT = 256, MATCH_PREDICT = 512, MATCH_CORRECT = 768, MATCH_MASK = 768
};
enum { CASE_NORMAL, CASE_UPPER, CASE_LOWER, CASE_CAPITAL, CASE_AUTO_CAPITAL };

typedef struct {
    jchar text[MAX_WORD];
    jchar low[MAX_WORD];
    int len;
    int sys, user;
    double next;             /* weight of the bigrams that start with this word */
    int emoji;               /* first of its entries in Engine.emojis, or -1 */
} Word;

typedef struct { int prev, next, sys, user; } Bigram;
typedef struct { jchar text[MAX_EMOJI]; int len; int next; } Emoji;
typedef struct { float x, y; } Point;
typedef struct { jchar low[MAX_WORD]; int len, word; } Pair;

typedef struct {
    Word *words;
    int nWords, capWords;
    int *wordSlots;          /* open addressing on the lower-case text: word id + 1, 0 free */
    int wordSlotCap;
    Bigram *bigrams;
    int nBigrams, capBigrams;
    int *bigramSlots;
    int bigramSlotCap;
    Emoji *emojis;
    int nEmojis, capEmojis;
    Pair *pairs;             /* the user's words: stroke and the word id of its candidate */
    int nPairs, capPairs;
    double total;            /* weight of all words */
    Point keys[26];          /* centres of the letter keys */
    int hasKey[26];
    float keyWidth;
    char userPath[MAX_PATH];
    int dirty;
} Engine;

typedef struct { int word, emoji, property, cost; } Scored;

typedef struct {
    jchar text[MAX_WORD];
    int len, word, property, cost;
} Cand;

typedef struct {
    Engine *engine;
    int history[MAX_HISTORY];
    int nHistory;
    Cand cands[MAX_CANDIDATES];
    int nCands;
} Session;

static pthread_mutex_t sLock = PTHREAD_MUTEX_INITIALIZER;
static Engine *sEngines[MAX_ENGINES];
static Session *sSessions[MAX_SESSIONS];
static jclass sImeClass, sSessionClass, sCandidateClass;
static jmethodID sImeInit, sSessionInit, sCandidateInit;
static jfieldID sImeId, sSessionId, sCandidateText;

/* ---- text ---- */

static jchar lowerOf(jchar c) {
    return (c >= 'A' && c <= 'Z') || (c >= 0xC0 && c <= 0xDE && c != 0xD7) ? c + 32 : c;
}

static jchar upperOf(jchar c) {
    return (c >= 'a' && c <= 'z') || (c >= 0xE0 && c <= 0xFE && c != 0xF7) ? c - 32 : c;
}

static int isLetter(jchar c) {
    return lowerOf(c) != upperOf(c) || c == 0xDF || c == 0xFF || (c >= 0x100 && c <= 0x24F);
}

static int keyOf(jchar c) {
    c = lowerOf(c);
    return c >= 'a' && c <= 'z' ? c - 'a' : -1;
}

static unsigned hashChars(const jchar *s, int n) {
    unsigned h = 2166136261u;
    for (int i = 0; i < n; i++) {
        h = (h ^ s[i]) * 16777619u;
    }
    return h;
}

/* Decodes UTF-8 into UTF-16; -1 when it does not fit in max units. */
static int fromUtf8(const char *s, jchar *out, int max) {
    int n = 0;
    while (*s) {
        unsigned c = (unsigned char) *s++;
        int extra = c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : c >= 0xC0 ? 1 : 0;
        if (extra) {
            c &= 0x3F >> extra;
        }
        while (extra-- > 0 && (*s & 0xC0) == 0x80) {
            c = (c << 6) | (*s++ & 0x3F);
        }
        if (n + (c >= 0x10000 ? 2 : 1) > max) {
            return -1;
        }
        if (c >= 0x10000) {
            c -= 0x10000;
            out[n++] = 0xD800 | (c >> 10);
            out[n++] = 0xDC00 | (c & 0x3FF);
        } else {
            out[n++] = c;
        }
    }
    return n;
}

static void putUtf8(FILE *f, const jchar *s, int n) {
    for (int i = 0; i < n; i++) {
        unsigned c = s[i];
        if (c >= 0xD800 && c < 0xDC00 && i + 1 < n) {
            c = 0x10000 + ((c - 0xD800) << 10) + (s[++i] - 0xDC00);
        }
        if (c < 0x80) {
            fputc(c, f);
        } else if (c < 0x800) {
            fputc(0xC0 | c >> 6, f);
            fputc(0x80 | (c & 0x3F), f);
        } else if (c < 0x10000) {
            fputc(0xE0 | c >> 12, f);
            fputc(0x80 | (c >> 6 & 0x3F), f);
            fputc(0x80 | (c & 0x3F), f);
        } else {
            fputc(0xF0 | c >> 18, f);
            fputc(0x80 | (c >> 12 & 0x3F), f);
            fputc(0x80 | (c >> 6 & 0x3F), f);
            fputc(0x80 | (c & 0x3F), f);
        }
    }
}

/* ---- lexicon ---- */

static void *grow(void *p, int *cap, int need, size_t size) {
    if (need > *cap) {
        while (*cap < need) {
            *cap = *cap ? *cap * 2 : 256;
        }
        p = realloc(p, *cap * size);
    }
    return p;
}

static double weight(int sys, int user) {
    return sys + (double) LEARN_WEIGHT * user;
}

/* The word with this text; with exact 0, failing that, one that differs only in case. */
static int findWord(const Engine *e, const jchar *text, int len, int exact) {
    jchar low[MAX_WORD];
    int found = NO_WORD;
    unsigned mask = e->wordSlotCap - 1;
    if (len <= 0 || len >= MAX_WORD) {
        return NO_WORD;
    }
    for (int i = 0; i < len; i++) {
        low[i] = lowerOf(text[i]);
    }
    for (unsigned i = hashChars(low, len) & mask; e->wordSlots[i]; i = (i + 1) & mask) {
        const Word *w = &e->words[e->wordSlots[i] - 1];
        if (w->len != len || memcmp(w->low, low, len * sizeof(jchar))) {
            continue;
        }
        if (!memcmp(w->text, text, len * sizeof(jchar))) {
            return e->wordSlots[i] - 1;
        }
        if (!exact && found == NO_WORD) {
            found = e->wordSlots[i] - 1;
        }
    }
    return found;
}

static void placeWord(Engine *e, int id) {
    unsigned mask = e->wordSlotCap - 1, i = hashChars(e->words[id].low, e->words[id].len) & mask;
    while (e->wordSlots[i]) {
        i = (i + 1) & mask;
    }
    e->wordSlots[i] = id + 1;
}

static int addWord(Engine *e, const jchar *text, int len) {
    Word *w;
    if (len <= 0 || len >= MAX_WORD) {
        return NO_WORD;
    }
    if ((e->nWords + 1) * 2 > e->wordSlotCap) {
        free(e->wordSlots);
        e->wordSlotCap = e->wordSlotCap ? e->wordSlotCap * 2 : 1024;
        e->wordSlots = calloc(e->wordSlotCap, sizeof(int));
        for (int i = 0; i < e->nWords; i++) {
            placeWord(e, i);
        }
    }
    e->words = grow(e->words, &e->capWords, e->nWords + 1, sizeof(Word));
    w = &e->words[e->nWords];
    memset(w, 0, sizeof *w);
    memcpy(w->text, text, len * sizeof(jchar));
    for (int i = 0; i < len; i++) {
        w->low[i] = lowerOf(text[i]);
    }
    w->len = len;
    w->emoji = -1;
    placeWord(e, e->nWords);
    return e->nWords++;
}

static int internWord(Engine *e, const jchar *text, int len) {
    int id = findWord(e, text, len, 1);
    return id != NO_WORD ? id : addWord(e, text, len);
}

static unsigned hashPair(int prev, int next) {
    return (unsigned) prev * 2654435761u ^ (unsigned) next * 40503u;
}

static int findBigram(const Engine *e, int prev, int next) {
    unsigned mask = e->bigramSlotCap - 1;
    if (!e->bigramSlotCap) {
        return -1;
    }
    for (unsigned i = hashPair(prev, next) & mask; e->bigramSlots[i]; i = (i + 1) & mask) {
        const Bigram *b = &e->bigrams[e->bigramSlots[i] - 1];
        if (b->prev == prev && b->next == next) {
            return e->bigramSlots[i] - 1;
        }
    }
    return -1;
}

static void placeBigram(Engine *e, int id) {
    unsigned mask = e->bigramSlotCap - 1, i = hashPair(e->bigrams[id].prev, e->bigrams[id].next) & mask;
    while (e->bigramSlots[i]) {
        i = (i + 1) & mask;
    }
    e->bigramSlots[i] = id + 1;
}

static int addBigram(Engine *e, int prev, int next) {
    if ((e->nBigrams + 1) * 2 > e->bigramSlotCap) {
        free(e->bigramSlots);
        e->bigramSlotCap = e->bigramSlotCap ? e->bigramSlotCap * 2 : 1024;
        e->bigramSlots = calloc(e->bigramSlotCap, sizeof(int));
        for (int i = 0; i < e->nBigrams; i++) {
            placeBigram(e, i);
        }
    }
    e->bigrams = grow(e->bigrams, &e->capBigrams, e->nBigrams + 1, sizeof(Bigram));
    e->bigrams[e->nBigrams] = (Bigram) {prev, next, 0, 0};
    placeBigram(e, e->nBigrams);
    return e->nBigrams++;
}

static void countWord(Engine *e, int id, int sys, int user) {
    e->words[id].sys += sys;
    e->words[id].user += user;
    e->total += weight(sys, user);
}

static void countBigram(Engine *e, int prev, int next, int sys, int user) {
    int b = findBigram(e, prev, next);
    if (b < 0) {
        b = addBigram(e, prev, next);
    }
    e->bigrams[b].sys += sys;
    e->bigrams[b].user += user;
    e->words[prev].next += weight(sys, user);
}

/* Reads sys.dic or user.dic; the counts go to the system or the user side. */
static int loadLexicon(Engine *e, const char *path, int user) {
    FILE *f = fopen(path, "r");
    char line[1024];
    jchar a[MAX_WORD], b[MAX_WORD];
    if (!f) {
        return 0;
    }
    while (fgets(line, sizeof line, f)) {
        char *tab, *space;
        int count;
        line[strcspn(line, "\r\n")] = 0;
        tab = strrchr(line, '\t');
        if (line[0] == '#' || !tab) {
            continue;
        }
        *tab = 0;
        count = atoi(tab + 1);
        space = strchr(line, ' ');
        if (space) {
            int prev, next;
            *space = 0;
            prev = internWord(e, a, fromUtf8(line, a, MAX_WORD - 1));
            next = internWord(e, b, fromUtf8(space + 1, b, MAX_WORD - 1));
            if (prev != NO_WORD && next != NO_WORD) {
                countBigram(e, prev, next, user ? 0 : count, user ? count : 0);
            }
        } else {
            int id = internWord(e, a, fromUtf8(line, a, MAX_WORD - 1));
            if (id != NO_WORD) {
                countWord(e, id, user ? 0 : count, user ? count : 0);
            }
        }
    }
    fclose(f);
    return 1;
}

static int loadEmoji(Engine *e, const char *path) {
    FILE *f = fopen(path, "r");
    char line[1024];
    jchar word[MAX_WORD];
    if (!f) {
        return 0;
    }
    while (fgets(line, sizeof line, f)) {
        char *tab;
        int id, *tail;
        Emoji *m;
        line[strcspn(line, "\r\n")] = 0;
        tab = strchr(line, '\t');
        if (line[0] == '#' || !tab) {
            continue;
        }
        *tab = 0;
        id = internWord(e, word, fromUtf8(line, word, MAX_WORD - 1));
        if (id == NO_WORD) {
            continue;
        }
        e->emojis = grow(e->emojis, &e->capEmojis, e->nEmojis + 1, sizeof(Emoji));
        m = &e->emojis[e->nEmojis];
        m->len = fromUtf8(tab + 1, m->text, MAX_EMOJI - 1);
        m->next = -1;
        if (m->len <= 0) {
            continue;
        }
        for (tail = &e->words[id].emoji; *tail >= 0; tail = &e->emojis[*tail].next) {
        }
        *tail = e->nEmojis++;
    }
    fclose(f);
    return 1;
}

static int saveUser(Engine *e) {
    char tmp[MAX_PATH + 8];
    FILE *f;
    snprintf(tmp, sizeof tmp, "%s.tmp", e->userPath);
    f = fopen(tmp, "w");
    if (!f) {
        return 0;
    }
    for (int i = 0; i < e->nWords; i++) {
        if (e->words[i].user > 0) {
            putUtf8(f, e->words[i].text, e->words[i].len);
            fprintf(f, "\t%d\n", e->words[i].user);
        }
    }
    for (int i = 0; i < e->nBigrams; i++) {
        const Bigram *b = &e->bigrams[i];
        if (b->user > 0) {
            putUtf8(f, e->words[b->prev].text, e->words[b->prev].len);
            fputc(' ', f);
            putUtf8(f, e->words[b->next].text, e->words[b->next].len);
            fprintf(f, "\t%d\n", b->user);
        }
    }
    if (fclose(f) != 0 || rename(tmp, e->userPath) != 0) {
        return 0;
    }
    e->dirty = 0;
    return 1;
}

static int isWritable(const char *path) {
    FILE *f = fopen(path, "a");
    return f && fclose(f) == 0;
}

static void freeEngine(Engine *e) {
    free(e->words);
    free(e->wordSlots);
    free(e->bigrams);
    free(e->bigramSlots);
    free(e->emojis);
    free(e->pairs);
    free(e);
}

/* ---- conversion ---- */

static int wordCost(const Engine *e, int id, int prev) {
    const Word *w = &e->words[id];
    double p = (weight(w->sys, w->user) + 0.5) / (e->total + 1);
    if (prev != NO_WORD && e->words[prev].next > 0) {
        int b = findBigram(e, prev, id);
        double bigram = b < 0 ? 0 : weight(e->bigrams[b].sys, e->bigrams[b].user) / e->words[prev].next;
        p = BIGRAM_SHARE * bigram + (1 - BIGRAM_SHARE) * p;
    }
    return (int) (-100 * log(p));
}

/* Reading the typed letter, touched at stroke when known, as the intended one costs the more, the
 * farther the touch lies from the intended key's centre. */
static int substituteCost(const Engine *e, jchar typed, const Point *stroke, jchar intended) {
    int k = keyOf(intended), t = keyOf(typed);
    Point p;
    double d;
    if (k < 0 || !e->hasKey[k]) {
        return EDIT_COST;
    }
    if (stroke) {
        p = *stroke;
    } else if (t >= 0 && e->hasKey[t]) {
        p = e->keys[t];
    } else {
        return EDIT_COST;
    }
    d = hypot(p.x - e->keys[k].x, p.y - e->keys[k].y) / e->keyWidth;
    return (int) (40 + 120 * (d < 3 ? d : 3));
}

static int min3(int a, int b, int c) {
    return a < b ? (a < c ? a : c) : (b < c ? b : c);
}

/* The weighted distance (letters replaced, added, left out, swapped) from the input to a word, both
 * lower case; -1 when they are more than maxEdits edits apart. */
static int correctionCost(const Engine *e, const jchar *in, int n, const Point *strokes, int nStrokes,
        const jchar *w, int m, int maxEdits) {
    int edits[MAX_WORD + 1][MAX_WORD + 1], cost[MAX_WORD + 1][MAX_WORD + 1];
    for (int i = 0; i <= n; i++) {
        edits[i][0] = i;
        cost[i][0] = i * EDIT_COST;
    }
    for (int j = 0; j <= m; j++) {
        edits[0][j] = j;
        cost[0][j] = j * EDIT_COST;
    }
    for (int i = 1; i <= n; i++) {
        int rowMin = edits[i][0];
        const Point *stroke = i - 1 < nStrokes ? &strokes[i - 1] : NULL;
        for (int j = 1; j <= m; j++) {
            int same = in[i - 1] == w[j - 1];
            edits[i][j] = min3(edits[i - 1][j] + 1, edits[i][j - 1] + 1, edits[i - 1][j - 1] + !same);
            cost[i][j] = min3(cost[i - 1][j] + EDIT_COST, cost[i][j - 1] + EDIT_COST,
                    cost[i - 1][j - 1] + (same ? 0 : substituteCost(e, in[i - 1], stroke, w[j - 1])));
            if (i > 1 && j > 1 && in[i - 1] == w[j - 2] && in[i - 2] == w[j - 1] && !same) {
                if (edits[i - 2][j - 2] + 1 < edits[i][j]) {
                    edits[i][j] = edits[i - 2][j - 2] + 1;
                }
                if (cost[i - 2][j - 2] + SWAP_COST < cost[i][j]) {
                    cost[i][j] = cost[i - 2][j - 2] + SWAP_COST;
                }
            }
            if (edits[i][j] < rowMin) {
                rowMin = edits[i][j];
            }
        }
        if (rowMin > maxEdits) {
            return -1;
        }
    }
    return edits[n][m] <= maxEdits ? cost[n][m] : -1;
}

static int compareScored(const void *a, const void *b) {
    const Scored *x = a, *y = b;
    if (x->cost != y->cost) {
        return x->cost < y->cost ? -1 : 1;
    }
    if (x->word != y->word) {
        return x->word < y->word ? -1 : 1;
    }
    return x->emoji < y->emoji ? -1 : x->emoji > y->emoji;
}

static int lastWord(const Session *s) {
    return s->nHistory ? s->history[s->nHistory - 1] : BOS;
}

static int sourceOf(const Word *w) {
    return w->user > 0 ? SOURCE_LEARN : SOURCE_SYSTEM;
}

/* Ranks the scored words, brings in the emoji of the best ones, and fills the session's list in the
 * asked case, each text once. */
static int finish(Session *s, Scored *list, int n, int withEmoji, int caseType) {
    const Engine *e = s->engine;
    Scored top[MAX_CANDIDATES * 2];
    int nTop = 0;
    qsort(list, n, sizeof *list, compareScored);
    for (int i = 0; i < n && i < MAX_CANDIDATES; i++) {
        top[nTop++] = list[i];
        for (int m = e->words[list[i].word].emoji; withEmoji && i < EMOJI_WORDS && m >= 0
                && nTop < MAX_CANDIDATES * 2; m = e->emojis[m].next) {
            top[nTop] = list[i];
            top[nTop].emoji = m;
            top[nTop].cost += EMOJI_COST;
            top[nTop++].property = TYPE_EMOJI | SOURCE_EMOJI | (list[i].property & MATCH_MASK);
        }
    }
    qsort(top, nTop, sizeof *top, compareScored);
    s->nCands = 0;
    for (int i = 0; i < nTop && s->nCands < MAX_CANDIDATES; i++) {
        Cand *c = &s->cands[s->nCands];
        int duplicate = 0;
        if (top[i].emoji >= 0) {
            c->len = e->emojis[top[i].emoji].len;
            memcpy(c->text, e->emojis[top[i].emoji].text, c->len * sizeof(jchar));
        } else {
            const Word *w = &e->words[top[i].word];
            c->len = w->len;
            for (int j = 0; j < w->len; j++) {
                c->text[j] = caseType == CASE_UPPER ? upperOf(w->text[j])
                        : caseType == CASE_LOWER ? lowerOf(w->text[j]) : w->text[j];
            }
            if (caseType == CASE_CAPITAL || caseType == CASE_AUTO_CAPITAL) {
                c->text[0] = upperOf(c->text[0]);
            }
        }
        c->word = top[i].word;
        c->property = top[i].property;
        c->cost = top[i].cost;
        for (int j = 0; j < s->nCands && !duplicate; j++) {
            duplicate = s->cands[j].len == c->len && !memcmp(s->cands[j].text, c->text, c->len * sizeof(jchar));
        }
        if (!duplicate) {
            s->nCands++;
        }
    }
    return s->nCands > 0;
}

static int convertInput(Session *s, const jchar *input, int n, const Point *strokes, int nStrokes, int caseType) {
    const Engine *e = s->engine;
    jchar in[MAX_WORD];
    int prev = lastWord(s), count = 0, maxEdits = n < 2 ? 0 : n < 5 ? 1 : 2, ok, best = -1;
    Scored *list;
    s->nCands = 0;
    if (n <= 0 || n >= MAX_WORD) {
        return 0;
    }
    for (int i = 0; i < n; i++) {
        in[i] = lowerOf(input[i]);
    }
    list = malloc((e->nWords + e->nPairs) * sizeof *list);
    for (int id = BOS + 1; id < e->nWords; id++) {
        const Word *w = &e->words[id];
        int match, penalty;
        if (!w->sys && !w->user) {
            continue;
        }
        if (w->len >= n && !memcmp(w->low, in, n * sizeof(jchar))) {
            match = w->len == n ? MATCH_EXACT : MATCH_PREDICT;
            penalty = w->len == n ? 0 : PREDICT_COST + PREDICT_CHAR_COST * (w->len - n);
        } else if (abs(w->len - n) <= maxEdits
                && (penalty = correctionCost(e, in, n, strokes, nStrokes, w->low, w->len, maxEdits)) >= 0) {
            match = MATCH_CORRECT;
            penalty += CORRECT_COST;
        } else {
            continue;
        }
        list[count++] = (Scored) {id, -1, TYPE_NORMAL | sourceOf(w) | match, wordCost(e, id, prev) + penalty};
        best = best < 0 || list[count - 1].cost < best ? list[count - 1].cost : best;
    }
    for (int i = 0; i < e->nPairs; i++) {
        if (e->pairs[i].len == n && !memcmp(e->pairs[i].low, in, n * sizeof(jchar))) {
            list[count++] = (Scored) {e->pairs[i].word, -1, TYPE_EMOJI | SOURCE_LEARN | MATCH_EXACT, best + 1};
        }
    }
    ok = finish(s, list, count, 1, caseType);
    free(list);
    return ok;
}

/* Next-word predictions: the words that followed the last history word. */
static int convertNext(Session *s, int caseType) {
    const Engine *e = s->engine;
    int prev = lastWord(s), count = 0, ok;
    Scored *list;
    s->nCands = 0;
    if (prev == NO_WORD) {
        return 0;
    }
    list = malloc((e->nBigrams + 1) * sizeof *list);
    for (int i = 0; i < e->nBigrams; i++) {
        const Word *w = &e->words[e->bigrams[i].next];
        if (e->bigrams[i].prev == prev && (w->sys || w->user)) {
            list[count++] = (Scored) {e->bigrams[i].next, -1, TYPE_NORMAL | sourceOf(w) | MATCH_PREDICT,
                    wordCost(e, e->bigrams[i].next, prev)};
        }
    }
    ok = finish(s, list, count, 0, caseType);
    free(list);
    return ok;
}

static void pushWord(Session *s, int id) {
    if (s->nHistory == MAX_HISTORY) {
        memmove(s->history, s->history + 1, (MAX_HISTORY - 1) * sizeof(int));
        s->nHistory--;
    }
    s->history[s->nHistory++] = id;
}

/* Only a single word with letters is learned (not an emoji, a number or a phrase). */
static int isLearnable(const jchar *text, int len) {
    int letters = 0;
    for (int i = 0; i < len; i++) {
        if (text[i] == ' ' || text[i] == '\t' || text[i] == '\n') {
            return 0;
        }
        letters |= isLetter(text[i]);
    }
    return letters;
}

static void selectText(Session *s, const jchar *text, int len) {
    Engine *e = s->engine;
    int prev = lastWord(s), id = findWord(e, text, len, 0);
    if (isLearnable(text, len)) {
        if (id == NO_WORD) {
            id = addWord(e, text, len);
        }
        if (id != NO_WORD) {
            countWord(e, id, 0, 1);
            if (prev != NO_WORD) {
                countBigram(e, prev, id, 0, 1);
            }
            e->dirty = 1;
        }
    }
    pushWord(s, id);
    s->nCands = 0;
}

/* ---- JNI ---- */

static Engine *engineOf(JNIEnv *env, jobject ime) {
    int id = ime ? (*env)->GetIntField(env, ime, sImeId) : 0;
    return id > 0 && id <= MAX_ENGINES ? sEngines[id - 1] : NULL;
}

static Session *sessionOf(JNIEnv *env, jobject session) {
    int id = session ? (*env)->GetIntField(env, session, sSessionId) : 0;
    return id > 0 && id <= MAX_SESSIONS ? sSessions[id - 1] : NULL;
}

static int getChars(JNIEnv *env, jstring s, jchar *out) {
    int n = s ? (*env)->GetStringLength(env, s) : -1;
    if (n < 0 || n >= MAX_WORD) {
        return -1;
    }
    (*env)->GetStringRegion(env, s, 0, n, out);
    return n;
}

static int getPath(JNIEnv *env, jstring dir, const char *name, char *out) {
    const char *d = dir ? (*env)->GetStringUTFChars(env, dir, NULL) : NULL;
    int n;
    if (!d) {
        return 0;
    }
    n = snprintf(out, MAX_PATH, "%s/%s", d, name);
    (*env)->ReleaseStringUTFChars(env, dir, d);
    return n > 0 && n < MAX_PATH;
}

static jobject JNICALL imeCreate(JNIEnv *env, jclass cls, jint langCode, jstring sysDicDir, jstring userDicDir) {
    static const jchar bos[] = {'<', 's', '>'};
    char sysPath[MAX_PATH], emojiPath[MAX_PATH];
    Engine *e = calloc(1, sizeof *e);
    jobject ime = NULL;
    int id = 0;
    pthread_mutex_lock(&sLock);
    while (id < MAX_ENGINES && sEngines[id]) {
        id++;
    }
    addWord(e, bos, 3);
    if (id < MAX_ENGINES && getPath(env, sysDicDir, "sys.dic", sysPath)
            && getPath(env, sysDicDir, "emoji.dic", emojiPath) && getPath(env, userDicDir, "user.dic", e->userPath)
            && loadLexicon(e, sysPath, 0) && loadEmoji(e, emojiPath) && isWritable(e->userPath)
            && loadLexicon(e, e->userPath, 1)) {
        sEngines[id] = e;
        ime = (*env)->NewObject(env, sImeClass, sImeInit, id + 1);
    } else {
        freeEngine(e);
    }
    pthread_mutex_unlock(&sLock);
    return ime;
}

static jboolean JNICALL imeDestroy(JNIEnv *env, jobject ime) {
    Engine *e;
    int ok = 0;
    pthread_mutex_lock(&sLock);
    e = engineOf(env, ime);
    if (e) {
        ok = !e->dirty || saveUser(e);
        for (int i = 0; i < MAX_SESSIONS; i++) {
            if (sSessions[i] && sSessions[i]->engine == e) {
                free(sSessions[i]);
                sSessions[i] = NULL;
            }
        }
        sEngines[(*env)->GetIntField(env, ime, sImeId) - 1] = NULL;
        freeEngine(e);
    }
    pthread_mutex_unlock(&sLock);
    return ok;
}

static jobject JNICALL imeCreateSession(JNIEnv *env, jobject ime) {
    Engine *e;
    jobject session = NULL;
    int id = 0;
    pthread_mutex_lock(&sLock);
    e = engineOf(env, ime);
    while (id < MAX_SESSIONS && sSessions[id]) {
        id++;
    }
    if (e && id < MAX_SESSIONS) {
        Session *s = calloc(1, sizeof *s);
        s->engine = e;
        pushWord(s, BOS);
        sSessions[id] = s;
        session = (*env)->NewObject(env, sSessionClass, sSessionInit, id + 1);
    }
    pthread_mutex_unlock(&sLock);
    return session;
}

static jboolean JNICALL imeDestroySession(JNIEnv *env, jobject ime, jobject session) {
    Session *s;
    pthread_mutex_lock(&sLock);
    s = sessionOf(env, session);
    if (s) {
        sSessions[(*env)->GetIntField(env, session, sSessionId) - 1] = NULL;
        free(s);
    }
    pthread_mutex_unlock(&sLock);
    return s != NULL;
}

/* Keeps the centre of each letter key (read through Key.getLabel, getX, getY, getWidth, getHeight). */
static jboolean JNICALL imeSetKeyboardLayout(JNIEnv *env, jobject ime, jobjectArray keys) {
    Point centres[26];
    int has[26] = {0}, found = 0;
    float widths = 0;
    jmethodID getLabel = NULL, getX = NULL, getY = NULL, getWidth = NULL, getHeight = NULL;
    Engine *e;
    int n = keys ? (*env)->GetArrayLength(env, keys) : 0;
    for (int i = 0; i < n; i++) {
        jobject key = (*env)->GetObjectArrayElement(env, keys, i);
        jstring label;
        jchar c;
        int k, x, y, width, height;
        if (!key) {
            continue;
        }
        if (!getLabel) {
            jclass keyClass = (*env)->GetObjectClass(env, key);
            getLabel = (*env)->GetMethodID(env, keyClass, "getLabel", "()Ljava/lang/String;");
            getX = getLabel ? (*env)->GetMethodID(env, keyClass, "getX", "()I") : NULL;
            getY = getX ? (*env)->GetMethodID(env, keyClass, "getY", "()I") : NULL;
            getWidth = getY ? (*env)->GetMethodID(env, keyClass, "getWidth", "()I") : NULL;
            getHeight = getWidth ? (*env)->GetMethodID(env, keyClass, "getHeight", "()I") : NULL;
            if (!getHeight) {
                return JNI_FALSE;
            }
        }
        label = (*env)->CallObjectMethod(env, key, getLabel);
        k = -1;
        if (label && (*env)->GetStringLength(env, label) == 1) {
            (*env)->GetStringRegion(env, label, 0, 1, &c);
            k = keyOf(c);
        }
        if (k >= 0) {
            x = (*env)->CallIntMethod(env, key, getX);
            y = (*env)->CallIntMethod(env, key, getY);
            width = (*env)->CallIntMethod(env, key, getWidth);
            height = (*env)->CallIntMethod(env, key, getHeight);
            centres[k] = (Point) {x + width / 2.0f, y + height / 2.0f};
            has[k] = 1;
            widths += width;
            found++;
        }
        (*env)->DeleteLocalRef(env, label);
        (*env)->DeleteLocalRef(env, key);
    }
    pthread_mutex_lock(&sLock);
    e = engineOf(env, ime);
    if (e) {
        memcpy(e->keys, centres, sizeof centres);
        memcpy(e->hasKey, has, sizeof has);
        e->keyWidth = found && widths > 0 ? widths / found : 1;
    }
    pthread_mutex_unlock(&sLock);
    return e && found;
}

static jboolean JNICALL imeFlushLearn(JNIEnv *env, jobject ime) {
    Engine *e;
    int ok;
    pthread_mutex_lock(&sLock);
    e = engineOf(env, ime);
    ok = e && saveUser(e);
    pthread_mutex_unlock(&sLock);
    return ok;
}

/* "user_words" replaces the user's words with the given lines of "stroke<TAB>candidate". */
static jboolean JNICALL imeSetProperty(JNIEnv *env, jobject ime, jstring key, jstring value) {
    const char *k = key ? (*env)->GetStringUTFChars(env, key, NULL) : NULL;
    char *v = NULL, *line, *save;
    jchar text[MAX_WORD];
    Engine *e;
    int ok = k && value && !strcmp(k, "user_words");
    if (ok) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        v = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    pthread_mutex_lock(&sLock);
    e = engineOf(env, ime);
    ok = ok && e;
    if (ok) {
        e->nPairs = 0;
    }
    for (line = ok ? strtok_r(v, "\n", &save) : NULL; line; line = strtok_r(NULL, "\n", &save)) {
        char *tab = strchr(line, '\t');
        Pair *p;
        if (!tab) {
            continue;
        }
        *tab = 0;
        e->pairs = grow(e->pairs, &e->capPairs, e->nPairs + 1, sizeof(Pair));
        p = &e->pairs[e->nPairs];
        p->len = fromUtf8(line, text, MAX_WORD - 1);
        for (int i = 0; i < p->len; i++) {
            p->low[i] = lowerOf(text[i]);
        }
        p->word = internWord(e, text, fromUtf8(tab + 1, text, MAX_WORD - 1));
        e->nPairs += p->len > 0 && p->word != NO_WORD;
    }
    pthread_mutex_unlock(&sLock);
    free(v);
    if (k) {
        (*env)->ReleaseStringUTFChars(env, key, k);
    }
    return ok;
}

static jobjectArray JNICALL sessionGetCandidates(JNIEnv *env, jobject session) {
    Session *s;
    jobjectArray result = NULL;
    pthread_mutex_lock(&sLock);
    s = sessionOf(env, session);
    if (s) {
        result = (*env)->NewObjectArray(env, s->nCands, sCandidateClass, NULL);
        for (int i = 0; result && i < s->nCands; i++) {
            const Cand *c = &s->cands[i];
            const Word *w = &s->engine->words[c->word];
            jstring text = (*env)->NewString(env, c->text, c->len);
            jstring reading = (*env)->NewString(env, w->text, w->len);
            jobject candidate = (*env)->NewObject(env, sCandidateClass, sCandidateInit, text, reading, c->property, c->cost);
            (*env)->SetObjectArrayElement(env, result, i, candidate);
            (*env)->DeleteLocalRef(env, candidate);
            (*env)->DeleteLocalRef(env, reading);
            (*env)->DeleteLocalRef(env, text);
        }
    }
    pthread_mutex_unlock(&sLock);
    return result;
}

static jboolean JNICALL sessionReset(JNIEnv *env, jobject session) {
    Session *s;
    pthread_mutex_lock(&sLock);
    s = sessionOf(env, session);
    if (s) {
        s->nCands = 0;
    }
    pthread_mutex_unlock(&sLock);
    return s != NULL;
}

static jboolean JNICALL sessionConvertStrokes(JNIEnv *env, jobject session, jstring input, jobjectArray strokes, jint caseType) {
    jchar in[MAX_WORD];
    Point points[MAX_WORD];
    int n = getChars(env, input, in), nStrokes = 0, ok = 0;
    jfieldID x = NULL, y = NULL;
    Session *s;
    int count = strokes ? (*env)->GetArrayLength(env, strokes) : 0;
    for (; nStrokes < count && nStrokes < MAX_WORD; nStrokes++) {
        jobject stroke = (*env)->GetObjectArrayElement(env, strokes, nStrokes);
        if (!stroke) {
            break;
        }
        if (!x) {
            jclass strokeClass = (*env)->GetObjectClass(env, stroke);
            x = (*env)->GetFieldID(env, strokeClass, "x", "I");
            y = (*env)->GetFieldID(env, strokeClass, "y", "I");
        }
        points[nStrokes] = (Point) {(*env)->GetIntField(env, stroke, x), (*env)->GetIntField(env, stroke, y)};
        (*env)->DeleteLocalRef(env, stroke);
    }
    pthread_mutex_lock(&sLock);
    s = sessionOf(env, session);
    if (s) {
        ok = convertInput(s, in, n, points, nStrokes, caseType);
    }
    pthread_mutex_unlock(&sLock);
    return ok;
}

static jboolean JNICALL sessionConvertInput(JNIEnv *env, jobject session, jstring input, jint caseType) {
    return sessionConvertStrokes(env, session, input, NULL, caseType);
}

static jboolean JNICALL sessionConvertNext(JNIEnv *env, jobject session, jint caseType) {
    Session *s;
    int ok = 0;
    pthread_mutex_lock(&sLock);
    s = sessionOf(env, session);
    if (s) {
        ok = convertNext(s, caseType);
    }
    pthread_mutex_unlock(&sLock);
    return ok;
}

static jboolean JNICALL sessionSelect(JNIEnv *env, jobject session, jstring text) {
    jchar t[MAX_WORD];
    int n = getChars(env, text, t);
    Session *s;
    pthread_mutex_lock(&sLock);
    s = sessionOf(env, session);
    if (s && n > 0) {
        selectText(s, t, n);
    }
    pthread_mutex_unlock(&sLock);
    return s && n > 0;
}

static jboolean JNICALL sessionEnter(JNIEnv *env, jobject session) {
    Session *s;
    pthread_mutex_lock(&sLock);
    s = sessionOf(env, session);
    if (s) {
        s->nHistory = 0;
        pushWord(s, BOS);
        s->nCands = 0;
        if (s->engine->dirty) {
            saveUser(s->engine);
        }
    }
    pthread_mutex_unlock(&sLock);
    return s != NULL;
}

static jboolean JNICALL sessionPushHistory(JNIEnv *env, jobject session, jobject candidate) {
    jchar t[MAX_WORD];
    int n = candidate ? getChars(env, (*env)->GetObjectField(env, candidate, sCandidateText), t) : -1;
    Session *s;
    pthread_mutex_lock(&sLock);
    s = sessionOf(env, session);
    if (s && n > 0) {
        pushWord(s, findWord(s->engine, t, n, 0));
    }
    pthread_mutex_unlock(&sLock);
    return s && n > 0;
}

#define CANDIDATE "L" ENGINE_PACKAGE "Candidate;"

static const JNINativeMethod sImeMethods[] = {
    {"create", "(ILjava/lang/String;Ljava/lang/String;)L" ENGINE_PACKAGE "Ime;", (void *) imeCreate},
    {"destroy", "()Z", (void *) imeDestroy},
    {"createSession", "()L" ENGINE_PACKAGE "Ime$Session;", (void *) imeCreateSession},
    {"destroySession", "(L" ENGINE_PACKAGE "Ime$Session;)Z", (void *) imeDestroySession},
    {"setKeyboardLayout", "([Lcom/android/inputmethod/keyboard/Key;)Z", (void *) imeSetKeyboardLayout},
    {"flushLearn", "()Z", (void *) imeFlushLearn},
    {"setProperty", "(Ljava/lang/String;Ljava/lang/String;)Z", (void *) imeSetProperty},
};

static const JNINativeMethod sSessionMethods[] = {
    {"getCandidates", "()[" CANDIDATE, (void *) sessionGetCandidates},
    {"reset", "()Z", (void *) sessionReset},
    {"convert", "(Ljava/lang/String;[L" ENGINE_PACKAGE "KeyStroke;I)Z", (void *) sessionConvertStrokes},
    {"convert", "(Ljava/lang/String;I)Z", (void *) sessionConvertInput},
    {"convert", "(I)Z", (void *) sessionConvertNext},
    {"select", "(Ljava/lang/String;)Z", (void *) sessionSelect},
    {"enter", "()Z", (void *) sessionEnter},
    {"pushHistory", "(" CANDIDATE ")Z", (void *) sessionPushHistory},
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    jclass ime, session, candidate;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK
            || !(ime = (*env)->FindClass(env, ENGINE_PACKAGE "Ime"))
            || !(session = (*env)->FindClass(env, ENGINE_PACKAGE "Ime$Session"))
            || !(candidate = (*env)->FindClass(env, ENGINE_PACKAGE "Candidate"))) {
        return JNI_ERR;
    }
    sImeClass = (*env)->NewGlobalRef(env, ime);
    sSessionClass = (*env)->NewGlobalRef(env, session);
    sCandidateClass = (*env)->NewGlobalRef(env, candidate);
    sImeInit = (*env)->GetMethodID(env, ime, "<init>", "(I)V");
    sImeId = (*env)->GetFieldID(env, ime, "id", "I");
    sSessionInit = (*env)->GetMethodID(env, session, "<init>", "(I)V");
    sSessionId = (*env)->GetFieldID(env, session, "id", "I");
    sCandidateInit = (*env)->GetMethodID(env, candidate, "<init>", "(Ljava/lang/String;Ljava/lang/String;II)V");
    sCandidateText = (*env)->GetFieldID(env, candidate, "text", "Ljava/lang/String;");
    if (!sImeInit || !sImeId || !sSessionInit || !sSessionId || !sCandidateInit || !sCandidateText
            || (*env)->RegisterNatives(env, ime, sImeMethods, sizeof sImeMethods / sizeof *sImeMethods)
            || (*env)->RegisterNatives(env, session, sSessionMethods, sizeof sSessionMethods / sizeof *sSessionMethods)) {
        return JNI_ERR;
    }
    return JNI_VERSION_1_6;
}
